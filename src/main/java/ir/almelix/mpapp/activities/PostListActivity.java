/*
 * Lists a category's posts. onCreate loads RootConfig from AppTypefaces, sets up the RecyclerView
 * and builds an OnlineDAO whose anonymous CompleteCallback requests the posts of cat_id once
 * set-up ends. onSuccess keeps the list and builds a LinePostAdapter with a fixed line style and
 * an empty subscription list, making this activity its listener. onItemClick opens the tapped post
 * from the same list, and errors and an empty result appear in the status view.
 */
package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.lists.LinePostAdapter;
import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.libraries.TypefaceLoader;
import ir.almelix.mpapp.models.Post;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.models.SubscribeOrderItem;
import ir.almelix.mpapp.models.postitems.subitems.CommonLinePostVal;
import navigation.Navigator;
import storage.AppPreferences;
import storage.AppTypefaces;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts of one category (extra "cat_id"), as line posts in rows with no header image; a tap
 * opens the post.
 */
public class PostListActivity extends AppCompatActivity implements OnlineDAO.PostListCallback, LinePostAdapter.PostListener {
    public OnlineDAO onlineDAO;
    public RootConfig rootConfig;
    public Navigator navigator;
    public ViewGroup root;
    public RecyclerView list;
    public TextView status;
    /**
     * Replaced by each response. onItemClick indexes it by adapter position, so it has to be the
     * list the adapter was given.
     */
    public List<Post> posts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppPreferences prefs = new AppPreferences(this);
        AppUtil.prepareActivity(prefs, this);
        setContentView(R.layout.list_post_list);
        root = findViewById(R.id.list_root);
        list = findViewById(R.id.list_posts);
        status = findViewById(R.id.list_error);
        list.setLayoutManager(new LinearLayoutManager(this));
        AppTypefaces store = new AppTypefaces(this);
        rootConfig = store.getRootConfig();
        store.close();
        navigator = new Navigator(this);
        String catId = getIntent().getStringExtra("cat_id");
        onlineDAO = new OnlineDAO(rootConfig.getAppText(), rootConfig.getAppConfig(), this, new OnlineDAO.CompleteCallback() {
            @Override
            public void onComplete() {
                // newest first, every post of the category
                onlineDAO.getPostsByCategory(catId, "date", "", PostListActivity.this);
            }

            @Override
            public void onError(String error) {
                showStatus(error);
            }
        });
    }

    @Override
    public void onError6(SimpleError error) {
        showStatus(error.getErrorMessage());
    }

    @Override
    public void onSuccess(List<Post> response) {
        posts = response;
        // An empty result still gets an adapter below, so any earlier rows are replaced by an
        // empty list.
        if (posts.isEmpty()) {
            showStatus(getString(R.string.list_empty));
        }
        // No request gives the user's subscriptions, so subscribers' posts show the plain pro tag
        List<SubscribeOrderItem> subscriptions = new ArrayList<>();
        // Rows with the image beside the text (theme "1"), 60dp high as grid width "0" gives
        CommonLinePostVal style = new CommonLinePostVal();
        style.theme = "1";
        style.gridWidth = "0";
        LinePostAdapter adapter = new LinePostAdapter("", posts, this, rootConfig.getAppText(), rootConfig.getAppConfig(), style, new TypefaceLoader(this), new AppPreferences(this).isDarkTheme(), subscriptions);
        adapter.listener = this;
        list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        // posts.get(position) matches the tapped row because the adapter was built on this same
        // list. The post is opened against root, with the row's position passed along.
        AppUtil.openPost(this, rootConfig, navigator, root, posts.get(position), position, "");
    }

    @Override
    public void onHeaderClick() {
        // This list's style sets no header image, so there is none to tap
    }

    public void showStatus(String text) {
        status.setText(text);
        status.setVisibility(View.VISIBLE);
    }
}
