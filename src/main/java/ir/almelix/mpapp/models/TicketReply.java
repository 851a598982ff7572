/*
 * Describes one reply as author, text and date strings, each starting as "", read as a JSON array
 * through ModelJson.
 */
package ir.almelix.mpapp.models;

import java.util.List;

public class TicketReply {
    public static List<TicketReply> fromJsonArray(String json) {
        return ModelJson.parseList(json, TicketReply.class);
    }

    public String author = "";

    public String getAuthor() {
        return author;
    }

    public String text = "";

    public String getText() {
        return text;
    }

    public String date = "";

    public String getDate() {
        return date;
    }
}
