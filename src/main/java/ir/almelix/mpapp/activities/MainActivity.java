/*
 * Launches the app and fetches its configuration. load builds an OnlineDAO with error texts taken
 * from the resources and an empty AppConfig, and the DAO's onComplete then asks for the real
 * config using the stored user id. On success the config is saved through AppTypefaces, where
 * other screens read it, and one button per screen is added to entries. Both error paths go
 * through showError, which shows the text and reveals retry. Retry runs load again from scratch,
 * so each attempt replaces the DAO.
 */
package ir.almelix.mpapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.AppConfig;
import ir.almelix.mpapp.models.AppText;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import screens.RawStringScreen;
import storage.AppPreferences;
import storage.AppTypefaces;

/**
 * The launcher: sets up the DAO, fetches the app config, stores it for the other screens and then
 * lists the entries into the screens that no other screen opens.
 */
public class MainActivity extends AppCompatActivity implements OnlineDAO.CompleteCallback, OnlineDAO.ConfigCallback {
    /**
     * Replaced on every load, so onComplete always calls the DAO from the latest attempt.
     */
    public OnlineDAO onlineDAO;
    public RootConfig rootConfig;
    public TextView status;
    public Button retry;
    public LinearLayout entries;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtil.prepareActivity(new AppPreferences(this), this);
        setContentView(R.layout.main_activity);
        status = findViewById(R.id.main_status);
        retry = findViewById(R.id.main_retry);
        entries = findViewById(R.id.main_entries);
        // Retry reuses load, so a failed fetch restarts from the DAO set-up rather than repeating
        // only the config request.
        retry.setOnClickListener(view -> load());
        load();
    }

    public final void load() {
        status.setText(R.string.main_loading);
        retry.setVisibility(View.GONE);
        // Removes buttons left by an earlier attempt, so they don't pile up when load runs again.
        entries.removeAllViews();
        // Until the config arrives, the error texts come from the resources.
        AppText texts = new AppText();
        texts.errorServerOrInternetDown = getString(R.string.main_error_down);
        texts.errorWrongJsonType = getString(R.string.main_error_json);
        // The activity is passed as both callbacks, so onComplete or onError follows once the DAO
        // has finished setting up.
        onlineDAO = new OnlineDAO(texts, new AppConfig(), this, this);
    }

    @Override
    public final void onComplete() {
        // The user id is read from preferences when set-up completes, not when load began.
        onlineDAO.getAppConfig(new AppPreferences(this).getUserId(), this);
    }

    @Override
    public final void onError(String error) {
        showError(error);
    }

    /**
     * The config request's own failure leads to the same status-and-retry display as a set-up
     * failure.
     */
    @Override
    public final void onError9(SimpleError error) {
        showError(error.getErrorMessage());
    }

    @Override
    public final void onSuccess(RootConfig response) {
        // The config is stored before any entry exists, because the screens these buttons open
        // (PostActivity, PostListActivity, SearchActivity) read RootConfig from AppTypefaces in
        // their onCreate.
        AppTypefaces store = new AppTypefaces(this);
        store.setRootConfig(response);
        store.close();
        rootConfig = response;
        status.setText("");
        // Only the home entry carries an extra: the config's home post id, put as post_id, which
        // PostActivity reads.
        addEntry(R.string.main_entry_home, PostActivity.class, "post_id", response.getAppConfig().getHomePostId());
        addEntry(R.string.main_entry_search, SearchActivity.class, null, null);
        addEntry(R.string.main_entry_cart, CartActivity.class, null, null);
        addEntry(R.string.main_entry_sign_in, RawStringScreen.class, null, null);
        addEntry(R.string.main_entry_profile, ProfileActivity.class, null, null);
        addEntry(R.string.main_entry_orders, OrderListActivity.class, null, null);
        addEntry(R.string.main_entry_purchases, PurchaseListActivity.class, null, null);
        addEntry(R.string.main_entry_tickets, TicketsActivity.class, null, null);
        addEntry(R.string.main_entry_sessions, SessionListActivity.class, null, null);
        addEntry(R.string.main_entry_quiz, QuizActivity.class, null, null);
    }

    public final void showError(String message) {
        status.setText(message);
        retry.setVisibility(View.VISIBLE);
    }

    /**
     * A null key adds no extra. With a key, the value is put as it is, so home gets post_id set to
     * the config's home post id.
     */
    public final void addEntry(int text, Class<?> screen, String key, String value) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(view -> {
            Intent intent = new Intent(this, screen);
            if (key != null) {
                intent.putExtra(key, value);
            }
            startActivity(intent);
        });
        entries.addView(button);
    }
}
