/*
 * Holds the strings of a two-image post item, two image URLs and two intent type and data pairs,
 * each starting as "", with getters and no other logic.
 */
package ir.almelix.mpapp.models.postitems;

/**
 * A post item of two images, each with the intent a tap runs.
 */
public class ImageDualVal {
    public String intent1Type = "";
    public String intent1Data = "";
    public String intent2Type = "";
    public String intent2Data = "";

    public String getIntent1Type() {
        return intent1Type;
    }

    public String getIntent1Data() {
        return intent1Data;
    }

    public String getIntent2Type() {
        return intent2Type;
    }

    public String getIntent2Data() {
        return intent2Data;
    }

    public String img1 = "";
    public String img2 = "";

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }
}
