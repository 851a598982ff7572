/*
 * Describes one ticket as id, title, status, date and text strings, each starting as "", and reads
 * one ticket or an array of them through ModelJson; replies are held separately as TicketReply.
 */
package ir.almelix.mpapp.models;

import java.util.List;

public class Ticket {
    public String id = "";
    public String title = "";

    public static Ticket fromJson(String json) {
        return ModelJson.parse(json, Ticket.class);
    }

    public static List<Ticket> fromJsonArray(String json) {
        return ModelJson.parseList(json, Ticket.class);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String status = "";

    public String getStatus() {
        return status;
    }

    public String date = "";

    public String getDate() {
        return date;
    }

    public String text = "";

    public String getText() {
        return text;
    }
}
