/*
 * Holds a slider post item's style as strings and its list of ImageRow slides; the strings are
 * kept as sent, unparsed, so a reader must convert sizes, weights and colours itself.
 */
package ir.almelix.mpapp.models.postitems;

import ir.almelix.mpapp.models.homeitems.ImageRow;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Starts as an empty list, so a slider without rows still gives a list to iterate.
     */
    public List<ImageRow> rows = new ArrayList<>();

    public List<ImageRow> getRows() {
        return rows;
    }
}
