package ir.almelix.mpapp.models.postitems;

/**
 * Style of a slider post item; sizes are dp strings, textWeight a font weight (> 499 bold).
 */
public class PostSliderVal {
    public String textWeight = "";
    public String textColor = "";
    public String backgroundColor = "";
    public String roundCorners = "";
    public String imgHeight = "";
    public String margin = "";

    public String getTextWeight() {
        return textWeight;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getRoundCorners() {
        return roundCorners;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public String getMargin() {
        return margin;
    }

    // ---- post screen ----
    public java.util.List<ir.almelix.mpapp.models.homeitems.ImageRow> rows = new java.util.ArrayList<>();

    public java.util.List<ir.almelix.mpapp.models.homeitems.ImageRow> getRows() {
        return rows;
    }
}
