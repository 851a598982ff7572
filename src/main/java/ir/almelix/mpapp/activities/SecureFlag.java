package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.models.AppConfig;

/**
 * Whether the config's secure_screen setting (screenshots and recording blocked) has the given value.
 */
public final class SecureFlag {

    public static boolean matches(AppConfig config, String value) {
        return config.getSecureScreen().equals(value);
    }
}
