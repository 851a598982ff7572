/*
 * Describes one purchase as title, price and date strings, each starting as "", and reads a JSON
 * array of them through ModelJson.
 */
package ir.almelix.mpapp.models;

import java.util.List;

public class Purchase {
    public String title = "";

    public static List<Purchase> fromJsonArray(String json) {
        return ModelJson.parseList(json, Purchase.class);
    }

    public String getTitle() {
        return title;
    }

    public String price = "";

    public String getPrice() {
        return price;
    }

    public String date = "";

    public String getDate() {
        return date;
    }
}
