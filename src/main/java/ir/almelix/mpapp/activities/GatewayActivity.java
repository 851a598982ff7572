/*
 * Runs the purchase flow for one item. onCreate reads the stored root config and the extras, wires
 * the two buttons and keeps them off while OnlineDAO gets ready; onComplete turns them on and
 * fetches the wallet balance. A market payment goes through payWithMarket, createPendingPurchase,
 * MarketBilling.purchase and then checkMarketPurchase, and purchaseId and purchaseToken stay set
 * across taps. A transfer opens the dialog with a new GatewayTransferCallback, and the image that
 * callback asks for comes back through onActivityResult.
 */
package ir.almelix.mpapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.libraries.DialogHelper;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import market.MarketBilling;
import storage.AppPreferences;
import storage.AppTypefaces;

/**
 * The purchase screen for one item (extras "purchase_type" and "type_id"): shows the wallet
 * balance, pays through the market (a pending purchase, the market's purchase step, then the
 * engine's check of its token) or sends an offline transfer receipt (DialogHelper's transfer
 * dialog, SubmitOfflineTransferAction, PendingPurchaseListener).
 */
public class GatewayActivity extends AppCompatActivity implements OnlineDAO.CompleteCallback {
    /**
     * The request code GatewayTransferCallback.pickImage starts the picker with, and that
     * onActivityResult matches on.
     */
    public static final int PICK_PROOF_IMAGE = 10102;

    public OnlineDAO onlineDAO;
    public AppPreferences appData;
    public RootConfig rootConfig;
    /**
     * Empty, not null, when the extra is absent, because onCreate overwrites them only with extras
     * that are not null.
     */
    public String purchaseType = "";
    public String typeId = "";
    public String couponCode = "";
    // The market purchase: set once the market hands back its token; every later tap has the
    // engine check that token again instead of buying anew.
    public String purchaseId = "";
    public String purchaseToken = "";
    public GatewayTransferCallback transferCallback;
    public TextView walletText;
    public EditText couponInput;
    public Button marketButton;
    public Button transferButton;
    public ProgressBar loading;
    public TextView resultText;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The store is closed right after the config is read, and only the config object is kept.
        AppTypefaces store = new AppTypefaces(this);
        rootConfig = store.getRootConfig();
        store.close();
        appData = new AppPreferences(this);
        AppUtil.prepareActivity(appData, this);
        setContentView(R.layout.gateway_activity);
        Intent intent = getIntent();
        if (intent.getStringExtra("purchase_type") != null) {
            purchaseType = intent.getStringExtra("purchase_type");
        }
        if (intent.getStringExtra("type_id") != null) {
            typeId = intent.getStringExtra("type_id");
        }
        ((TextView) findViewById(R.id.gateway_item)).setText(getString(R.string.gateway_item, purchaseType, typeId));
        walletText = findViewById(R.id.gateway_wallet);
        couponInput = findViewById(R.id.gateway_coupon);
        marketButton = findViewById(R.id.gateway_market_button);
        transferButton = findViewById(R.id.gateway_transfer_button);
        loading = findViewById(R.id.gateway_loading);
        resultText = findViewById(R.id.gateway_result);
        marketButton.setOnClickListener(view -> payWithMarket());
        // The coupon is read at the moment of the tap, and each tap makes a new callback, so a
        // picked image goes to the dialog opened last.
        transferButton.setOnClickListener(view -> {
            couponCode = couponInput.getText().toString().trim();
            transferCallback = new GatewayTransferCallback(this);
            new DialogHelper(this).showOfflineTransfer(rootConfig.getAppConfig(), transferCallback);
        });
        // The buttons stay off until onComplete or onError, so no purchase is sent before
        // onlineDAO is ready.
        showLoading();
        onlineDAO = new OnlineDAO(rootConfig.getAppText(), rootConfig.getAppConfig(), this, this);
    }

    @Override
    public final void onComplete() {
        loading.setVisibility(View.GONE);
        marketButton.setEnabled(true);
        transferButton.setEnabled(true);
        // A failure here is shown in the wallet line and leaves the result line and the buttons as
        // they are.
        onlineDAO.getWalletBalance(appData.getUserId(), new OnlineDAO.ResponseCallback() {
            @Override
            public void onError7(SimpleError error) {
                walletText.setText(error.getErrorMessage());
            }

            @Override
            public void onSuccess(Bs5Response origin) {
                walletText.setText(getString(R.string.gateway_wallet, origin.getValue()));
            }
        });
    }

    @Override
    public final void onError(String error) {
        showResult(error);
    }

    /** Shows the spinner and keeps the purchase buttons off until a result arrives. */
    public final void showLoading() {
        loading.setVisibility(View.VISIBLE);
        resultText.setText("");
        marketButton.setEnabled(false);
        transferButton.setEnabled(false);
    }

    public final void showResult(String message) {
        loading.setVisibility(View.GONE);
        resultText.setText(message);
        marketButton.setEnabled(true);
        transferButton.setEnabled(true);
    }

    public final void payWithMarket() {
        showLoading();
        if (!purchaseToken.isEmpty()) {
            checkMarketPurchase();
            return;
        }
        String market = rootConfig.getAppConfig().getGatewayMarket();
        onlineDAO.createPendingPurchase(appData.getUserId(), purchaseType, typeId, market, new OnlineDAO.PendingPurchaseCallback() {
            @Override
            public void onError11(SimpleError error) {
                showResult(error.getErrorMessage());
            }

            @Override
            public void onSuccess(Bs5Response origin) {
                // The pending purchase's value is the id that is handed to the market and later to
                // the engine's check.
                purchaseId = origin.getValue();
                // Whatever the market says, the engine's check decides whether the item is paid.
                MarketBilling.purchase(purchaseType + "_" + typeId, purchaseId, (token, paid) -> {
                    purchaseToken = token;
                    checkMarketPurchase();
                });
            }
        });
    }

    /**
     * Reads purchaseId and purchaseToken from the fields, so it sends the values set by the latest
     * market purchase; on success the result line shows the response's getFa text.
     */
    public final void checkMarketPurchase() {
        String market = rootConfig.getAppConfig().getGatewayMarket();
        onlineDAO.checkBazaarPurchase(appData.getUserId(), purchaseId, market, purchaseToken, new OnlineDAO.PurchaseCheckCallback() {
            @Override
            public void onError10(SimpleError error) {
                showResult(error.getErrorMessage());
            }

            @Override
            public void onSuccess(Bs5Response origin) {
                showResult(origin.getFa());
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // transferCallback is null until the transfer button is tapped, and data is null when the
        // picker returns nothing, so both are checked before upload.
        if (requestCode == PICK_PROOF_IMAGE && resultCode == RESULT_OK && data != null && transferCallback != null) {
            transferCallback.upload(data.getData());
        }
    }
}
