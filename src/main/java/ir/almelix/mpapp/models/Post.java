package ir.almelix.mpapp.models;

import ir.almelix.mpapp.models.postitems.ImageDualVal;
import ir.almelix.mpapp.models.postitems.PostSliderVal;
import ir.almelix.mpapp.models.postitems.subitems.CommonLinePostVal;
import ir.almelix.mpapp.models.postitems.subitems.Slide;

import java.util.ArrayList;
import java.util.List;

/**
 * One post as the engine sends it (Post/get, the Post/get_list_* arrays and search results).
 */
public class Post {
    public String id = "";
    public String title = "";
    public String summary = "";
    public String image = "";
    // "yyyy-MM-dd HH:mm:ss"
    public String date = "";
    public int likeCounter;
    public int viewCounter;
    // comma-separated ids of the subscriptions that unlock this post; "" for none
    public String subscribeIds = "";
    // 0 no amazing discount, 1 badge only, 2 badge and countdown to the deadline
    public int ppIsAmazingDiscount;
    // "yyyy-MM-dd HH:mm:ss"
    public String ppAmazingDiscountDeadline = "";

    public static Post fromJson(String json) {
        return ModelJson.parse(json, Post.class);
    }

    public static List<Post> fromJsonArray(String json) {
        return ModelJson.parseList(json, Post.class);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public int getLikeCounter() {
        return likeCounter;
    }

    public int getViewCounter() {
        return viewCounter;
    }

    public String getSubscribeIds() {
        return subscribeIds;
    }

    public int getPpIsAmazingDiscount() {
        return ppIsAmazingDiscount;
    }

    public String getPpAmazingDiscountDeadline() {
        return ppAmazingDiscountDeadline;
    }

    // "" when the post is not for sale; shown as given, e.g. "120,000"
    public String price = "";
    public String oldPrice = "";
    // percent off, e.g. "20"; "" for none
    public String discount = "";
    public String currency = "";

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCurrency() {
        return currency;
    }

    // the post's type, sent with the favourite requests
    public String postType = "";
    // true when the signed-in user keeps this post among the favourites
    public boolean isFav;
    // URL of the music played while the post is open, "" for none
    public String music = "";
    public String musicTitle = "";
    // the signed-in user's subscriptions, against which paid polls are checked
    public List<SubscribeOrderItem> userSubscribes = new ArrayList<>();
    public List<Item> items = new ArrayList<>();

    public String getPostType() {
        return postType;
    }

    public boolean isFav() {
        return isFav;
    }

    public String getMusic() {
        return music;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public List<SubscribeOrderItem> getUserSubscribes() {
        return userSubscribes;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * One item of the post's body; type says which of the other fields it fills: "slider",
     * "line_posts", "slides", "image_dual", "poll" (id), "form" (id) or "voice" (url, title).
     */
    public static class Item {
        public String type = "";
        public String id = "";
        public String url = "";
        public String title = "";
        // milliseconds between two slides, 0 leaves the slides still
        public int slideDelay;
        public PostSliderVal slider = new PostSliderVal();
        public CommonLinePostVal linePost = new CommonLinePostVal();
        public List<Slide> slides = new ArrayList<>();
        public ImageDualVal imageDual = new ImageDualVal();
    }
}
