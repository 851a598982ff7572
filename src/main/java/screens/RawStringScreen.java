/*
 * Runs sign-in on one screen: sendCode picks e-mail or SMS by whether the identity contains "@",
 * and checkCode sends the code through OnlineDAO.checkOtp, or, once onRetryRequired has set
 * retryRequired and shown the password field, builds the check_otp request itself with the new
 * password. OnlineDAO reports back through the callback methods here, which write to the status
 * line; a success body holding a user id stores it in AppPreferences and closes the screen. The
 * stored RootConfig must be read before OnlineDAO can be built.
 */
package screens;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.dataproviders.RawStringCallback;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.ModelJson;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.models.apimodels.MajorRequestJson;
import storage.AppPreferences;
import storage.AppTypefaces;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign in: a code is sent to a phone number (SMS) or an e-mail address, then checked. When the
 * engine answers 26900 the user must choose a new password, and the code is checked again with it.
 */
public class RawStringScreen extends AppCompatActivity implements OnlineDAO.OtpSendCallback, OnlineDAO.OtpCheckCallback {
    /**
     * Built in onCreate from the stored config; checkCode also reads its apiKey and api to send
     * the second check directly.
     */
    public OnlineDAO onlineDAO;
    public EditText identityInput;
    public EditText codeInput;
    public EditText newPasswordInput;
    public Button sendButton;
    public Button checkButton;
    public TextView status;
    // set once the engine asked for a new password
    public boolean retryRequired = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtil.prepareActivity(new AppPreferences(this), this);
        setContentView(R.layout.account_sign_in);
        identityInput = findViewById(R.id.account_identity);
        codeInput = findViewById(R.id.account_code);
        newPasswordInput = findViewById(R.id.account_new_password);
        sendButton = findViewById(R.id.account_send);
        checkButton = findViewById(R.id.account_check);
        status = findViewById(R.id.account_status);
        sendButton.setOnClickListener(v -> sendCode());
        checkButton.setOnClickListener(v -> checkCode());

        AppTypefaces store = new AppTypefaces(this);
        RootConfig rootConfig = store.getRootConfig();
        // The config is read once and the database closed right away, since AppTypefaces keeps it
        // open until close().
        store.close();
        onlineDAO = new OnlineDAO(rootConfig.getAppText(), rootConfig.getAppConfig(), this, new OnlineDAO.CompleteCallback() {
            // Both buttons are only re-enabled here; onError just shows the text and leaves the
            // buttons as they are.
            @Override
            public void onComplete() {
                sendButton.setEnabled(true);
                checkButton.setEnabled(true);
            }

            @Override
            public void onError(String error) {
                status.setText(error);
            }
        });
    }

    public void sendCode() {
        String identity = identityInput.getText().toString().trim();
        // An identity with "@" goes by e-mail and any other non-empty one by SMS; only surrounding
        // spaces are trimmed first.
        if (identity.isEmpty()) {
            status.setText(R.string.account_identity_empty);
        } else if (identity.contains("@")) {
            onlineDAO.sendOtpByEmail(identity, this);
        } else {
            onlineDAO.sendOtpBySms(identity, this);
        }
    }

    public void checkCode() {
        String identity = identityInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // The new password is not trimmed, so spaces are sent as typed and a password of only
        // spaces counts as non-empty.
        String newPassword = newPasswordInput.getText().toString();
        if (identity.isEmpty()) {
            status.setText(R.string.account_identity_empty);
        } else if (code.isEmpty()) {
            status.setText(R.string.account_code_empty);
        } else if (!retryRequired) {
            // First check: the new password is sent as "", since nothing has asked for one yet.
            onlineDAO.checkOtp(code, identity, "", this);
        } else if (newPassword.isEmpty()) {
            status.setText(R.string.account_new_password_empty);
        } else {
            // The second check, with the new password, as checkOtp sends it
            Map<String, Object> params = new HashMap<>();
            params.put("packagename", "com.example.app");
            params.put("identity", identity);
            params.put("otp", code);
            params.put("newpass", newPassword);
            params.put("device_name", AppUtil.getDeviceName());
            params.put("device_id", AppUtil.getDeviceId(this));
            MajorRequestJson request = new MajorRequestJson(onlineDAO.apiKey, "User", "check_otp", params);
            // Uses the apiKey and api of the DAO built in onCreate; the answer is handed to
            // RawStringCallback with this screen.
            onlineDAO.api.send(request).enqueue(new RawStringCallback(onlineDAO, this));
        }
    }

    @Override
    public void onError3(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    @Override
    public void onSuccess(Bs5Response origin) {
        status.setText(origin.getFa());
    }

    @Override
    public void onError8(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    /**
     * The body is the signed-in user, e.g. {"id":"1",...}. A body without an id throws
     * JsonParseException, which the callback reports as a parse error.
     */
    @Override
    public void onSuccess(String response) {
        JsonElement id = ModelJson.parse(response, JsonObject.class).get("id");
        if (id == null) {
            throw new JsonParseException("no user id");
        }
        // The id is stored before finish, so any later AppPreferences read sees the user as signed
        // in.
        new AppPreferences(this).setUserId(id.getAsString());
        finish();
    }

    @Override
    public void onRetryRequired(Bs5Response origin) {
        // From now on checkCode requires a new password and sends it with the code; nothing on
        // this screen sets the flag back to false.
        retryRequired = true;
        newPasswordInput.setVisibility(View.VISIBLE);
        status.setText(origin.getFa());
    }
}
