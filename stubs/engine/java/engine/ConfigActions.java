package engine;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Engine stand-in, config area: AppConfig/get answers the app config, every seed/config-*.json
 * ({"app_config": {..}, "app_text": {..}}, one per area) merged in name order.
 */
final class ConfigActions {

    ConfigActions(Engine engine) {
        engine.on("AppConfig", "get", params -> config());
    }

    private JsonElement config() {
        JsonObject merged = new JsonObject();
        for (String name : configNames()) {
            for (Map.Entry<String, JsonElement> part : Engine.seed(name).getAsJsonObject().entrySet()) {
                if (!merged.has(part.getKey())) {
                    merged.add(part.getKey(), new JsonObject());
                }
                for (Map.Entry<String, JsonElement> value : part.getValue().getAsJsonObject().entrySet()) {
                    merged.getAsJsonObject(part.getKey()).add(value.getKey(), value.getValue());
                }
            }
        }
        return merged;
    }

    /** The config seeds' names (without .json); the seed folder is a directory on the test class path. */
    private static List<String> configNames() {
        try (Stream<Path> files = Files.list(Paths.get(ConfigActions.class.getResource("/seed/").toURI()))) {
            return files.map(file -> file.getFileName().toString())
                    .filter(file -> file.startsWith("config-") && file.endsWith(".json"))
                    .map(file -> file.substring(0, file.length() - 5))
                    .sorted()
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
