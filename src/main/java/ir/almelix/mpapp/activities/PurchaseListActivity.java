package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.Purchase;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import storage.AppPreferences;
import storage.AppTypefaces;

import java.util.List;

/**
 * What the signed-in user has bought.
 */
public class PurchaseListActivity extends AppCompatActivity implements OnlineDAO.PurchaseListCallback {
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
                onlineDAO.getPurchases(userId, PurchaseListActivity.this);
            }

            @Override
            public void onError(String error) {
                status.setText(error);
            }
        });
    }

    public void onError(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    public void onSuccess(List<Purchase> purchases) {
        status.setText(purchases.isEmpty() ? getString(R.string.account_empty) : "");
        for (Purchase purchase : purchases) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.account_row, rows, false);
            row.setText(purchase.getTitle() + "\n" + purchase.getDate() + " · " + purchase.getPrice());
            rows.addView(row);
        }
    }
}
