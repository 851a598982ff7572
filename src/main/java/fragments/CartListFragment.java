/*
 * Loads the cart in two steps. onCreateView builds an OnlineDAO whose onComplete reads the stored
 * user id and calls load, and getCart answers onSuccess with the items or onError15 with a
 * failure. onError carries a failure of the DAO itself. onSuccess rebuilds all the rows from
 * scratch on each answer.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.activities.CartActivity;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.CartItem;
import ir.almelix.mpapp.models.SimpleError;
import storage.AppPreferences;

import java.util.List;

/**
 * The cart's first screen: loads the signed-in user's cart into CartActivity.cartItems and lists
 * each item's title, count and price. An empty cart and a failed load are told in the message line.
 */
public class CartListFragment extends Fragment implements OnlineDAO.CompleteCallback, OnlineDAO.CartCallback {
    public CartActivity activity;
    public OnlineDAO dao;
    public TextView message;
    public LinearLayout items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // requireActivity throws if the fragment is not attached, and the cast fails under any
        // host other than CartActivity. It is set first because textColor reads it.
        activity = (CartActivity) requireActivity();
        View view = inflater.inflate(R.layout.cart_list, container, false);
        message = view.findViewById(R.id.cart_message);
        items = view.findViewById(R.id.cart_items);
        message.setTextColor(textColor());
        // Built after message and items are found, because its callbacks write into them.
        dao = new OnlineDAO(activity.appText, activity.appConfig, activity, this);
        return view;
    }

    /** Asks the engine for this user's cart; the answer comes to onSuccess or onError15. */
    public void load(String userId) {
        dao.getCart(userId, this);
    }

    @Override
    public void onComplete() {
        load(new AppPreferences(activity).getUserId());
    }

    @Override
    public void onError(String error) {
        message.setText(error);
    }

    @Override
    public void onError15(SimpleError error) {
        message.setText(error.getErrorMessage());
    }

    @Override
    public void onSuccess(List<CartItem> cartItems) {
        activity.cartItems = cartItems;
        // Clears the earlier rows, so a second answer replaces the list instead of adding to it.
        items.removeAllViews();
        int color = textColor();
        for (CartItem item : cartItems) {
            View row = activity.getLayoutInflater().inflate(R.layout.cart_item, items, false);
            TextView title = row.findViewById(R.id.cart_item_title);
            TextView count = row.findViewById(R.id.cart_item_count);
            TextView price = row.findViewById(R.id.cart_item_price);
            title.setText(item.getTitle());
            count.setText(activity.getString(R.string.cart_count, item.getCount()));
            price.setText(item.getPrice());
            title.setTextColor(color);
            count.setTextColor(color);
            price.setTextColor(color);
            items.addView(row);
        }
        // A cart with items blanks the line, which also clears a message left by an earlier error.
        message.setText(cartItems.isEmpty() ? activity.getString(R.string.cart_empty) : "");
    }

    /** Text colour on the page CartActivity themes, dark or light. */
    public int textColor() {
        return AppUtil.resolveColor(activity, "#212121", activity.darkTheme, 5);
    }
}
