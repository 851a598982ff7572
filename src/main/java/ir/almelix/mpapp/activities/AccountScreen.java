package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.RootConfig;
import storage.AppPreferences;
import storage.AppTypefaces;

/**
 * What the account screens share: the layout with its status line and rows, the signed-out check,
 * and an OnlineDAO built from the stored config that calls request() once it is ready. A signed-out
 * screen says so and builds no DAO.
 */
public abstract class AccountScreen extends AppCompatActivity {
    public OnlineDAO onlineDAO;
    public TextView status;
    // null where the layout has no rows
    public LinearLayout rows;
    public String userId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppPreferences prefs = new AppPreferences(this);
        AppUtil.prepareActivity(prefs, this);
        setContentView(layout());
        status = findViewById(R.id.account_status);
        rows = findViewById(R.id.account_rows);
        userId = prefs.getUserId();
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
                request(userId);
            }

            @Override
            public void onError(String error) {
                status.setText(error);
            }
        });
    }

    protected int layout() {
        return R.layout.account_list;
    }

    /** Adds a row with the text under the status line. */
    public TextView addRow(CharSequence text) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.account_row, rows, false);
        row.setText(text);
        rows.addView(row);
        return row;
    }

    /** Sends the screen's request for the signed-in user; onlineDAO is ready. */
    protected abstract void request(String userId);
}
