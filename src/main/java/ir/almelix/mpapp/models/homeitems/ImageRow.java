package ir.almelix.mpapp.models.homeitems;

/**
 * One image of a slider row: caption, image URL and the intent a tap runs ("" or "0": none).
 */
public class ImageRow {
    public String text = "";
    public String img = "";
    public String intentType = "";
    public String intentData = "";

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }

    public String getIntentType() {
        return intentType;
    }

    public String getIntentData() {
        return intentData;
    }
}
