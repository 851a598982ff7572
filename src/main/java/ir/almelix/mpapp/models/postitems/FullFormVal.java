package ir.almelix.mpapp.models.postitems;

import ir.almelix.mpapp.models.ModelJson;

public class FullFormVal {
    public static FullFormVal fromJson(String json) {
        return ModelJson.parse(json, FullFormVal.class);
    }

    // ---- post screen ----
    public String id = "";
    public String title = "";
    public java.util.List<ir.almelix.mpapp.models.postitems.subitems.FormDataItem> items = new java.util.ArrayList<>();

    public String getTitle() {
        return title;
    }

    public java.util.List<ir.almelix.mpapp.models.postitems.subitems.FormDataItem> getItems() {
        return items;
    }
}
