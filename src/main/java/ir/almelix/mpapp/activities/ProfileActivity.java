package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import storage.AppPreferences;
import storage.AppTypefaces;

/**
 * The signed-in user's details, sent with updateUserInfo; the engine's answer is shown.
 */
public class ProfileActivity extends AppCompatActivity implements OnlineDAO.ResponseCallback {
    public OnlineDAO onlineDAO;
    public TextView status;
    public Button saveButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppPreferences prefs = new AppPreferences(this);
        AppUtil.prepareActivity(prefs, this);
        setContentView(R.layout.account_profile);
        status = findViewById(R.id.account_status);
        saveButton = findViewById(R.id.account_save);
        String userId = prefs.getUserId();
        if (userId.isEmpty()) {
            status.setText(R.string.account_signed_out);
            return;
        }
        saveButton.setOnClickListener(v -> onlineDAO.updateUserInfo(userId, text(R.id.account_name), text(R.id.account_province),
                text(R.id.account_city), text(R.id.account_melli_code), text(R.id.account_address),
                text(R.id.account_postal_code), text(R.id.account_card_number), this));

        AppTypefaces store = new AppTypefaces(this);
        RootConfig rootConfig = store.getRootConfig();
        store.close();
        onlineDAO = new OnlineDAO(rootConfig.getAppText(), rootConfig.getAppConfig(), this, new OnlineDAO.CompleteCallback() {
            @Override
            public void onComplete() {
                saveButton.setEnabled(true);
            }

            @Override
            public void onError(String error) {
                status.setText(error);
            }
        });
    }

    public String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onError7(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    @Override
    public void onSuccess(Bs5Response origin) {
        status.setText(origin.getFa());
    }
}
