/*
 * Searches posts and categories for a word. onCreate reads RootConfig, inflates the layout into a
 * Binding and builds an OnlineDAO, keeping the search button disabled until onComplete enables it.
 * search trims the query, clears old results and hands a new SearchResultsCallback to the DAO.
 * That callback is later passed to showResults, which builds a SearchResultsAdapter from its
 * categories and posts and makes the callback the adapter's listener, so taps go through it. One
 * text view carries set-up errors, the empty-query note, progress and the no-results message.
 */
package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.lists.SearchResultsAdapter;
import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.RootConfig;
import navigation.Navigator;
import storage.AppPreferences;
import storage.AppTypefaces;

/**
 * Searches the posts and categories for a word; a tapped result opens its post or its category's
 * post list (CategoryClickAction, PostClickAction).
 */
public class SearchActivity extends AppCompatActivity implements OnlineDAO.CompleteCallback {
    /**
     * Set to this in onCreate.
     */
    public SearchActivity activity;
    public Binding binding;
    public Navigator navigator;
    public RootConfig rootConfig;
    public OnlineDAO onlineDAO;

    /** The views of search_activity. */
    public static final class Binding {
        public final LinearLayout rootLayout;
        public final EditText queryInput;
        public final Button searchButton;
        public final TextView messageText;
        public final RecyclerView resultsList;

        public Binding(View root) {
            rootLayout = (LinearLayout) root;
            queryInput = root.findViewById(R.id.search_query);
            searchButton = root.findViewById(R.id.search_button);
            messageText = root.findViewById(R.id.search_message);
            resultsList = root.findViewById(R.id.search_results);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = this;
        AppTypefaces store = new AppTypefaces(this);
        rootConfig = store.getRootConfig();
        store.close();
        AppUtil.prepareActivity(new AppPreferences(this), this);
        // Inflated with a null parent, so the Binding's root is the layout's own top view, and the
        // cast in Binding needs that view to be a LinearLayout.
        binding = new Binding(getLayoutInflater().inflate(R.layout.search_activity, null, false));
        setContentView(binding.rootLayout);
        navigator = new Navigator(this);
        binding.resultsList.setLayoutManager(new LinearLayoutManager(this));
        binding.searchButton.setOnClickListener(view -> search());
        // Searching waits for the DAO's set-up (onComplete).
        binding.searchButton.setEnabled(false);
        onlineDAO = new OnlineDAO(rootConfig.getAppText(), rootConfig.getAppConfig(), this, this);
    }

    @Override
    public final void onComplete() {
        // Enabling here means search can't run before the DAO is ready; a set-up error leaves the
        // button disabled.
        binding.searchButton.setEnabled(true);
    }

    @Override
    public final void onError(String error) {
        showMessage(error);
    }

    public final void search() {
        String query = binding.queryInput.getText().toString().trim();
        // Results are cleared before the empty check, so an empty query also wipes the previous
        // results.
        binding.resultsList.setAdapter(null);
        if (query.isEmpty()) {
            showMessage(getString(R.string.search_empty_query));
            return;
        }
        showMessage(getString(R.string.search_searching));
        // A new callback is made for each search; it holds that search's lists and later serves as
        // the adapter's listener.
        onlineDAO.search(query, new SearchResultsCallback(this));
    }

    public final void showMessage(String message) {
        binding.messageText.setText(message);
        binding.messageText.setVisibility(View.VISIBLE);
    }

    public final void showResults(SearchResultsCallback results) {
        // With both lists empty only the message changes, and the adapter stays null as search
        // left it.
        if (results.categories.isEmpty() && results.posts.isEmpty()) {
            showMessage(getString(R.string.search_no_results));
            return;
        }
        // Hides the searching message once there is something to show.
        binding.messageText.setVisibility(View.GONE);
        SearchResultsAdapter adapter = new SearchResultsAdapter(results.categories, results.posts);
        adapter.listener = results;
        binding.resultsList.setAdapter(adapter);
    }
}
