package ir.almelix.mpapp.models;

import java.util.List;

/**
 * One line of the user's cart (Cart/get answers an array of these).
 */
public class CartItem {
    public static List<CartItem> fromJsonArray(String json) {
        return ModelJson.parseList(json, CartItem.class);
    }

    public String title = "";
    public int count = 0;
    public String price = "";

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }
}
