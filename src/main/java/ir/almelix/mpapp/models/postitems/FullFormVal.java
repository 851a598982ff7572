/*
 * Holds a form with its id, title and list of fields, parsed through ModelJson; a post item of
 * type "form" refers to it by id.
 */
package ir.almelix.mpapp.models.postitems;

import ir.almelix.mpapp.models.ModelJson;
import ir.almelix.mpapp.models.postitems.subitems.FormDataItem;

import java.util.ArrayList;
import java.util.List;

public class FullFormVal {
    public static FullFormVal fromJson(String json) {
        return ModelJson.parse(json, FullFormVal.class);
    }

    public String id = "";
    public String title = "";
    public List<FormDataItem> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<FormDataItem> getItems() {
        return items;
    }
}
