package engine;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Engine stand-in: one controller/action's work. It gets the request's params and returns the
 * JSON the engine answers with status 200, or throws an EngineError.
 */
public interface Action {
    JsonElement handle(JsonObject params) throws EngineError;
}
