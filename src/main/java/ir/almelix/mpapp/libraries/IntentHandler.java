package ir.almelix.mpapp.libraries;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.activities.GatewayActivity;
import ir.almelix.mpapp.activities.PostListActivity;
import ir.almelix.mpapp.models.RootConfig;

import navigation.Navigator;

/**
 * Runs an intent that the config or a post item names by type and data: "100" opens the posts of
 * the category whose id is the data, "105" opens the gateway for the data "purchase type:type id"
 * (an empty data opens it with both empty). "" and "0" mean no intent, and any other type does
 * nothing. The screens it opens find their own container and config, so it keeps neither.
 */
public final class IntentHandler {
    public final AppCompatActivity activity;
    public final Navigator navigator;

    public IntentHandler(ViewGroup container, AppCompatActivity activity, Navigator navigator, RootConfig rootConfig) {
        this.activity = activity;
        this.navigator = navigator;
    }

    public void handle(String type, String data) {
        switch (type) {
            case "100":
                navigator.open(PostListActivity.class, "cat_id", data);
                break;
            case "105":
                int colon = data.indexOf(':');
                activity.startActivity(new Intent(activity, GatewayActivity.class)
                        .putExtra("purchase_type", colon < 0 ? data : data.substring(0, colon))
                        .putExtra("type_id", colon < 0 ? "" : data.substring(colon + 1)));
                break;
        }
    }
}
