package ir.almelix.mpapp.models;

/**
 * The engine's status answer: {"code": 200, "fa": "...", "en": "..."}; error bodies have the same form.
 */
public class Bs5Response {
    public int code;
    public String fa = "";
    public String en = "";

    public static Bs5Response fromJson(String json) {
        return ModelJson.parse(json, Bs5Response.class);
    }

    public int getCode() {
        return code;
    }

    public String getFa() {
        return fa;
    }

    public String getEn() {
        return en;
    }

    // The answer's own value where a request has one: the new pending purchase's id, the wallet balance.
    public String value = "";

    public String getValue() {
        return value;
    }
}
