package ir.almelix.mpapp.models.postitems.subitems;

/**
 * One field of a form; for a file field allowedFormat is a comma-separated list of extensions ("" any).
 */
public class FormDataItem {
    public String allowedFormat = "";
    public String maxSize = "";

    public String getAllowedFormat() {
        return allowedFormat;
    }

    public String getMaxSize() {
        return maxSize;
    }

    // "text" or "file"
    public String type = "";
    public String title = "";

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
