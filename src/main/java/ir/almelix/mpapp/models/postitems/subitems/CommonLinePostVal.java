/*
 * Holds a line-posts post item as strings: first its layout and colours, then the query that picks
 * its posts by post type or category, with order and limit; nothing is parsed or checked here.
 */
package ir.almelix.mpapp.models.postitems.subitems;

/**
 * Layout of a line-posts item (theme "0" columns, "1" fixed-height image, other rows).
 */
public class CommonLinePostVal {
    public String linePostFirstItemAsImage = "";
    /**
     * theme is matched as a string, "0", "1" or anything else per the note above, so "" falls
     * under the last case.
     */
    public String theme = "";
    public String gridWidth = "";
    public String linePostExtremeCardBgColor = "";
    public String backgroundColor = "";
    public String linePostExtremeCardTxtColor = "";
    public String spaceBetween = "";
    public String listDivider = "";

    public String getLinePostFirstItemAsImage() {
        return linePostFirstItemAsImage;
    }

    public String getTheme() {
        return theme;
    }

    public String getGridWidth() {
        return gridWidth;
    }

    public String getLinePostExtremeCardBgColor() {
        return linePostExtremeCardBgColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getLinePostExtremeCardTxtColor() {
        return linePostExtremeCardTxtColor;
    }

    public String getSpaceBetween() {
        return spaceBetween;
    }

    public String getListDivider() {
        return listDivider;
    }

    // the posts come by postType, or by catId when postType is ""
    public String postType = "";
    public String catId = "";
    public String orderBy = "";
    /**
     * limit is a string like the rest, so a reader must turn it into a number before use and
     * decide what "" means.
     */
    public String limit = "";
    public String textWeight = "";

    public String getPostType() {
        return postType;
    }

    public String getCatId() {
        return catId;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getLimit() {
        return limit;
    }

    public String getTextWeight() {
        return textWeight;
    }
}
