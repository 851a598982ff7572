/*
 * Describes one order from the engine as public string fields with getters, each starting as "",
 * and reads it from JSON through ModelJson, either one object with fromJson or an array with
 * fromJsonArray.
 */
package ir.almelix.mpapp.models;

import java.util.List;

public class Order {
    public String id = "";
    public String title = "";

    public static Order fromJson(String json) {
        // All parsing is left to ModelJson; nothing here checks the result.
        return ModelJson.parse(json, Order.class);
    }

    public static List<Order> fromJsonArray(String json) {
        return ModelJson.parseList(json, Order.class);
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

    public String totalPrice = "";

    public String getTotalPrice() {
        return totalPrice;
    }

    public String date = "";

    public String getDate() {
        return date;
    }

    public String address = "";

    public String getAddress() {
        return address;
    }
}
