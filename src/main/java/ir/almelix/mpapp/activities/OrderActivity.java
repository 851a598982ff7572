package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.Order;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import storage.AppPreferences;
import storage.AppTypefaces;

/**
 * One of the signed-in user's orders, opened with the extra "order_id".
 */
public class OrderActivity extends AppCompatActivity implements OnlineDAO.OrderCallback {
    public OnlineDAO onlineDAO;
    public TextView status;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppPreferences prefs = new AppPreferences(this);
        AppUtil.prepareActivity(prefs, this);
        setContentView(R.layout.account_list);
        status = findViewById(R.id.account_status);
        String userId = prefs.getUserId();
        String orderId = getIntent().getStringExtra("order_id");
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
                onlineDAO.getOrder(userId, orderId, OrderActivity.this);
            }

            @Override
            public void onError(String error) {
                status.setText(error);
            }
        });
    }

    @Override
    public void onError2(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    @Override
    public void onSuccess(Order order) {
        status.setText(order.getTitle() + "\n" + order.getDate() + "\n" + order.getStatus()
                + "\n" + order.getTotalPrice() + "\n" + order.getAddress());
    }
}
