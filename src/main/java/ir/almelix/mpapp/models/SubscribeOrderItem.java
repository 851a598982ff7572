package ir.almelix.mpapp.models;

/**
 * A subscription the user holds; LinePostAdapter checks posts' subscribe ids against these.
 */
public class SubscribeOrderItem {
    public String id = "";

    public String getId() {
        return id;
    }
}
