/*
 * Describes one session as a device name and a date, each starting as "", read as a JSON array
 * through ModelJson.
 */
package ir.almelix.mpapp.models;

import java.util.List;

public class Session {
    public static List<Session> fromJsonArray(String json) {
        return ModelJson.parseList(json, Session.class);
    }

    public String deviceName = "";

    public String getDeviceName() {
        return deviceName;
    }

    public String date = "";

    public String getDate() {
        return date;
    }
}
