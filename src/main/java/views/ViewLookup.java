package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the views a hand-written binding holds.
 */
public final class ViewLookup {

    /** The first view with this id among root's descendants (root itself is not matched), or null. */
    public static View findChildViewById(int id, View root) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
