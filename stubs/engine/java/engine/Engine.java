package engine;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server ("the engine"), run in-process on a loopback port for tests and
 * the start command. POST /api takes a MajorRequestJson body {"api_key", "controller", "action",
 * "params"} and hands params to the Action each area registered with on(); POST /upload takes the
 * app's multipart upload from a signed-in user; GET /files/name serves uploads and the files
 * shipped in files/. Errors are Bs5Response bodies {"code", "fa", "en"} with a 4xx status.
 * Requests are handled one at a time. OTP codes "sent" by the sign-in actions land in an outbox
 * that tests and runs read.
 */
public final class Engine {
    public static final String API_KEY = "engine-stand-in-key";
    private static final String PACKAGE = "com.example.app";
    private static Engine instance;
    private static volatile String base;

    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, String> outbox = new ConcurrentHashMap<>();
    private final Path uploads;

    private Engine() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        uploads = Files.createTempDirectory("engine-uploads");
        server.createContext("/api", exchange -> answer(exchange, () -> api(exchange)));
        server.createContext("/upload", exchange -> answer(exchange, () -> upload(exchange)));
        server.createContext("/files/", this::file);
        server.setExecutor(Executors.newSingleThreadExecutor(job -> {
            Thread thread = new Thread(job, "engine");
            thread.setDaemon(true);
            return thread;
        }));
        new ConfigActions(this);
        new PostActions(this);
        new SearchActions(this);
        new PurchaseActions(this);
        new CartActions(this);
        new UserActions(this);
        new ListActions(this);
        // The server's dispatcher thread takes the daemon flag of the thread that starts it, so a
        // daemon thread starts it and the engine never keeps the JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the engine on first use and points the app at it (System property engine.url). */
    public static synchronized Engine get() {
        if (instance == null) {
            try {
                instance = new Engine();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("engine.url", base);
        }
        return instance;
    }

    /** The base URL, ending in "/". */
    public String url() {
        return base;
    }

    public void on(String controller, String action, Action handler) {
        actions.put(controller + "/" + action, handler);
    }

    /** A fresh parse of classpath seed/name.json, each {engine} replaced by the base URL without its "/". */
    public static JsonElement seed(String name) {
        try (InputStream in = Engine.class.getResourceAsStream("/seed/" + name + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("no seed/" + name + ".json on the class path");
            }
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(json.replace("{engine}", base.substring(0, base.length() - 1)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Puts a code in the outbox: the SMS or e-mail that would carry it to the identity. */
    public void sendOtp(String identity, String code) {
        outbox.put(identity, code);
    }

    /** The code last sent to that phone or e-mail, null when none was. */
    public String lastCode(String identity) {
        return outbox.get(identity);
    }

    public static JsonObject ok(String fa, String en) {
        return bs5(200, fa, en);
    }

    /** A param's text, "" when it is absent or null. */
    static String text(JsonObject params, String key) {
        return params.has(key) && !params.get(key).isJsonNull() ? params.get(key).getAsString() : "";
    }

    /** The request's user_id; a request without one is refused. */
    static String user(JsonObject params) throws EngineError {
        return user(params, "user_id");
    }

    /** The user id the request names under key; a request without one is refused. */
    static String user(JsonObject params, String key) throws EngineError {
        String userId = text(params, key);
        if (userId.isEmpty()) {
            throw new EngineError(401, 401, "لطفا ابتدا وارد حساب کاربری شوید", "sign in first");
        }
        return userId;
    }

    private static JsonObject bs5(int code, String fa, String en) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("fa", fa);
        body.addProperty("en", en);
        return body;
    }

    private interface Job {
        JsonElement run() throws EngineError, IOException;
    }

    /** Runs a request's job and sends its JSON, or its EngineError as a Bs5Response. */
    private static void answer(HttpExchange exchange, Job job) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            body = job.run();
        } catch (EngineError e) {
            status = e.status;
            body = bs5(e.code, e.fa, e.en);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = bs5(500, "خطای سرور", "engine error: " + e);
        }
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static void check(String apiKey, String packageName) throws EngineError {
        if (!API_KEY.equals(apiKey)) {
            throw new EngineError(403, 401, "کلید دسترسی نامعتبر است", "wrong api key");
        }
        if (!PACKAGE.equals(packageName)) {
            throw new EngineError(403, 403, "این برنامه مجاز نیست", "unknown package name");
        }
    }

    private JsonElement api(HttpExchange exchange) throws EngineError, IOException {
        String apiKey, controller, action;
        JsonObject params;
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            apiKey = request.get("api_key").getAsString();
            controller = request.get("controller").getAsString();
            action = request.get("action").getAsString();
            params = request.getAsJsonObject("params");
        } catch (RuntimeException e) {
            throw new EngineError(400, 400, "درخواست نامعتبر است", "malformed request");
        }
        check(apiKey, params == null || !params.has("packagename") ? null : params.get("packagename").getAsString());
        Action handler = actions.get(controller + "/" + action);
        if (handler == null) {
            throw new EngineError(404, 404, "درخواست ناشناخته است", "unknown request " + controller + "/" + action);
        }
        return handler.handle(params);
    }

    private JsonElement upload(HttpExchange exchange) throws EngineError, IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new EngineError(400, 400, "درخواست نامعتبر است", "not a multipart request");
        }
        Map<String, String> texts = new HashMap<>();
        String fileName = null;
        byte[] content = null;
        // With a CRLF in front, every delimiter is CRLF "--" boundary; each part is headers, a blank
        // line and its content up to the next delimiter, and "--" after a delimiter ends the body.
        byte[] upload = exchange.getRequestBody().readAllBytes();
        byte[] body = new byte[upload.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(upload, 0, body, 2, upload.length);
        byte[] delimiter = ("\r\n--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0 && start + delimiter.length + 1 < body.length && body[start + delimiter.length] != '-') {
            int headersEnd = indexOf(body, blankLine, start + delimiter.length);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start + delimiter.length, headersEnd - start - delimiter.length, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            String partFile = attribute(headers, "filename");
            if (partFile != null) {
                fileName = partFile;
                content = Arrays.copyOfRange(body, headersEnd + 4, next);
            } else if (name != null) {
                texts.put(name, new String(body, headersEnd + 4, next - headersEnd - 4, StandardCharsets.UTF_8));
            }
            start = next;
        }
        check(texts.get("api_key"), texts.get("packagename"));
        if (texts.getOrDefault("user_id", "").isEmpty()) {
            throw new EngineError(401, 401, "لطفا ابتدا وارد حساب کاربری شوید", "sign in first");
        }
        if (content == null) {
            throw new EngineError(400, 400, "فایلی ارسال نشده است", "no file part");
        }
        int dot = fileName.lastIndexOf('.');
        String extension = dot < 0 ? "" : fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        String stored = UUID.randomUUID() + extension;
        Files.write(uploads.resolve(stored), content);
        JsonObject answer = new JsonObject();
        answer.addProperty("url", base + "files/" + stored);
        return answer;
    }

    /** The value of name="..." in a part's headers, null when absent. */
    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    /** Where pattern first occurs in data at or after from, -1 when it does not. */
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] content = null;
        if (name.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*")) {
            Path upload = uploads.resolve(name);
            if (Files.isRegularFile(upload)) {
                content = Files.readAllBytes(upload);
            } else {
                try (InputStream in = Engine.class.getResourceAsStream("/files/" + name)) {
                    content = in == null ? null : in.readAllBytes();
                }
            }
        }
        if (content == null) {
            send(exchange, 404, "application/json; charset=utf-8", bs5(404, "فایل پیدا نشد", "no such file").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, type == null ? "application/octet-stream" : type, content);
    }
}
