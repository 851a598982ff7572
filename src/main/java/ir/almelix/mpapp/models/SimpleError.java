package ir.almelix.mpapp.models;

/**
 * An error handed to the DAO's callbacks: a code and the text to show.
 */
public class SimpleError {
    public final int code;
    public final String message;

    public SimpleError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
