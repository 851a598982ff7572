package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.models.CategoriesItem;
import ir.almelix.mpapp.models.Post;
import ir.almelix.mpapp.models.SimpleError;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives one search's answer for the SearchActivity and, as the results list's listener, holds
 * the categories and posts its rows index.
 */
public class SearchResultsCallback implements OnlineDAO.PostsAndCategoriesListener {
    public final SearchActivity owner;
    public List<Post> posts = new ArrayList<>();
    public List<CategoriesItem> categories = new ArrayList<>();

    public SearchResultsCallback(SearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(SimpleError error) {
        owner.showMessage(error.getErrorMessage());
    }

    @Override
    public final void onSuccess(List<Post> posts, List<CategoriesItem> categories) {
        this.posts = posts;
        this.categories = categories;
        owner.showResults(this);
    }
}
