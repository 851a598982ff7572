/*
 * Holds the app config and app texts from one JSON answer, parsed through ModelJson; AppTypefaces
 * stores it and RawStringScreen builds OnlineDAO from both halves.
 */
package ir.almelix.mpapp.models;

/**
 * The engine's answer to AppConfig/get: {"app_config": {...}, "app_text": {...}}.
 */
public class RootConfig {
    public AppConfig appConfig = new AppConfig();
    public AppText appText = new AppText();

    public static RootConfig fromJson(String json) {
        return ModelJson.parse(json, RootConfig.class);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AppText getAppText() {
        return appText;
    }
}
