package engine;

import static engine.Engine.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Engine stand-in, user area: sign in with a one-time code sent by SMS or e-mail (the codes go to
 * the engine's outbox), the profile update and the list of signed-in devices. Users and sessions
 * start from seed/users.json and seed/sessions.json and live in memory.
 */
final class UserActions {
    private static final String[] PROFILE = {"name", "province", "city", "melli_code", "address", "postal_code", "credit_card_number"};
    private final Engine engine;
    private final JsonArray users = Engine.seed("users").getAsJsonArray();
    private final JsonArray sessions = Engine.seed("sessions").getAsJsonArray();
    // identity -> the code last sent to it
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    UserActions(Engine engine) {
        this.engine = engine;
        engine.on("User", "otp_send_via_sms", p -> send(text(p, "phone"), "phone"));
        engine.on("User", "otp_send_via_email", p -> send(text(p, "email"), "email"));
        engine.on("User", "check_otp", this::check);
        engine.on("User", "user_info_update", this::update);
        engine.on("User", "get_sessions", this::sessions);
    }

    /** The user that has this value under one of the keys. */
    private JsonObject find(String value, String... keys) throws EngineError {
        for (JsonElement user : users) {
            for (String key : keys) {
                if (!value.isEmpty() && value.equals(text(user.getAsJsonObject(), key))) {
                    return user.getAsJsonObject();
                }
            }
        }
        throw new EngineError(404, 404, "کاربری با این مشخصات پیدا نشد", "no such user");
    }

    private synchronized JsonElement send(String identity, String key) throws EngineError {
        find(identity, key);
        String code = String.format(Locale.ROOT, "%05d", random.nextInt(100000));
        codes.put(identity, code);
        engine.sendOtp(identity, code);
        return Engine.ok("کد ورود برای شما ارسال شد", "code sent");
    }

    private synchronized JsonElement check(JsonObject params) throws EngineError {
        String identity = text(params, "identity");
        JsonObject user = find(identity, "phone", "email");
        String code = codes.get(identity);
        if (code == null || !code.equals(text(params, "otp"))) {
            throw new EngineError(400, 400, "کد وارد شده درست نیست", "wrong code");
        }
        String newPassword = text(params, "newpass");
        if (user.get("needs_new_password").getAsBoolean()) {
            if (newPassword.isEmpty()) {
                throw new EngineError(400, 26900, "لطفا یک رمز عبور تازه انتخاب کنید", "a new password is required");
            }
            user.addProperty("password", newPassword);
            user.addProperty("needs_new_password", false);
        }
        codes.remove(identity);
        JsonObject session = new JsonObject();
        session.addProperty("id", String.valueOf(sessions.size() + 1));
        session.addProperty("user_id", text(user, "id"));
        session.addProperty("device_name", text(params, "device_name"));
        session.addProperty("device_id", text(params, "device_id"));
        session.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        sessions.add(session);
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.remove("needs_new_password");
        return answer;
    }

    private synchronized JsonElement update(JsonObject params) throws EngineError {
        JsonObject user = find(text(params, "id"), "id");
        for (String key : PROFILE) {
            user.addProperty(key, text(params, key));
        }
        return Engine.ok("اطلاعات شما ذخیره شد", "profile saved");
    }

    private synchronized JsonElement sessions(JsonObject params) throws EngineError {
        String userId = text(params, "user_id");
        find(userId, "id");
        JsonArray mine = new JsonArray();
        for (JsonElement session : sessions) {
            if (userId.equals(text(session.getAsJsonObject(), "user_id"))) {
                mine.add(session);
            }
        }
        return mine;
    }
}
