package com.google.android.gms.ads.internal.util;

import java.util.HashMap;

/**
 * Stand-in for an internal of the ads library, used by the app only to build a two-pair HashMap.
 */
public final class a_2 {
    public static HashMap b(String k1, Object v1, String k2, Object v2) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }
}
