package errors;

import ir.almelix.mpapp.models.AppText;
import ir.almelix.mpapp.models.SimpleError;

/**
 * Turns each kind of failed request into the SimpleError the listeners get, one method per meaning.
 */
public class ErrorMapper {
    public static final int CODE_READ = 11;
    // getPost's own parse error uses it too
    public static final int CODE_PARSE = 12;
    public static final int CODE_SERVER = 500;
    // getAppConfig's own transport error uses it too
    public static final int CODE_CONNECTION = 1023;

    public AppText texts;

    /** The server's own error: its code and text. */
    public static SimpleError create(int code, String message) {
        return new SimpleError(code, message);
    }

    /** A success body that could not be read. */
    public SimpleError readError() {
        return new SimpleError(CODE_READ, texts.getErrorServerOrInternetDown());
    }

    /** A body that is not the JSON expected. */
    public SimpleError parseError() {
        return new SimpleError(CODE_PARSE, texts.getErrorWrongJsonType());
    }

    /** HTTP 500 to 598. */
    public SimpleError serverError() {
        return new SimpleError(CODE_SERVER, texts.getErrorServerOrInternetDown());
    }

    /** Any other failed status whose body is not a readable Bs5Response. */
    public SimpleError httpError(int code) {
        return new SimpleError(code, texts.getErrorServerOrInternetDown() + " (" + code + ")");
    }

    /** The request did not get through (no network, timeout). */
    public SimpleError connectionError() {
        return new SimpleError(CODE_CONNECTION, texts.getErrorServerOrInternetDown());
    }
}
