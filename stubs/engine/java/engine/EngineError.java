package engine;

/**
 * Engine stand-in: a refused request, answered with the given HTTP status and the Bs5Response
 * body {"code": code, "fa": fa, "en": en}.
 */
public class EngineError extends Exception {
    final int status;
    final int code;
    final String fa;
    final String en;

    public EngineError(int httpStatus, int code, String fa, String en) {
        super(en);
        this.status = httpStatus;
        this.code = code;
        this.fa = fa;
        this.en = en;
    }
}
