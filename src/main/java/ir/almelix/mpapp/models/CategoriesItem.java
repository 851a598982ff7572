/*
 * Maps a JSON array of categories to objects through Gson; a missing "id" leaves 0 and a missing
 * "title" leaves "".
 */
package ir.almelix.mpapp.models;

import java.util.List;

/**
 * A category as search results list it.
 */
public class CategoriesItem {
    public int id;
    public String title = "";

    public static List<CategoriesItem> fromJsonArray(String json) {
        return ModelJson.parseList(json, CategoriesItem.class);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
