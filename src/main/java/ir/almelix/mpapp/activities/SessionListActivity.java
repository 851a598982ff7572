package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.Session;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import storage.AppPreferences;
import storage.AppTypefaces;

import java.util.List;

/**
 * The devices the signed-in user has signed in on.
 */
public class SessionListActivity extends AppCompatActivity implements OnlineDAO.SessionListListener {
    public OnlineDAO onlineDAO;
    public TextView status;
    public LinearLayout rows;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppPreferences prefs = new AppPreferences(this);
        AppUtil.prepareActivity(prefs, this);
        setContentView(R.layout.account_list);
        status = findViewById(R.id.account_status);
        rows = findViewById(R.id.account_rows);
        String userId = prefs.getUserId();
        if (userId.isEmpty()) {
            status.setText(R.string.account_signed_out);
            return;
        }
        status.setText(R.string.account_loading);
        AppTypefaces store = new AppTypefaces(this);
        RootConfig rootConfig = store.getRootConfig();
        store.close();
        onlineDAO = new OnlineDAO(rootConfig.getAppText(), rootConfig.getAppConfig(), this, new OnlineDAO.CompleteCallback() {
            @Override
            public void onComplete() {
                onlineDAO.getSessions(userId, SessionListActivity.this);
            }

            @Override
            public void onError(String error) {
                status.setText(error);
            }
        });
    }

    @Override
    public void onError(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    @Override
    public void onSuccess(List<Session> sessions) {
        status.setText(sessions.isEmpty() ? getString(R.string.account_empty) : "");
        for (Session session : sessions) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.account_row, rows, false);
            row.setText(session.getDeviceName() + "\n" + session.getDate());
            rows.addView(row);
        }
    }
}
