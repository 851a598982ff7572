package ir.almelix.mpapp.models.postitems.subitems;

/**
 * One slide of a slides post item and the intent a tap runs.
 */
public class Slide {
    public String intentType = "";
    public String intentData = "";

    public String getIntentType() {
        return intentType;
    }

    public String getIntentData() {
        return intentData;
    }

    public String img = "";

    public String getImg() {
        return img;
    }
}
