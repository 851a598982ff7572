package databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsImageView;

/**
 * The views of layout activity_cart, looked up by CartActivity.
 */
public final class ActivityCartBinding {
    public final LinearLayout rootView;
    public final LinearLayout actionbar;
    public final TextView actionbarTitle;
    public final IconicsImageView backIcon;

    /**
     * cartRoot is the layout's root again, the same view as rootView. CartActivity reaches
     * fragmentRoot through its id only, so neither is kept.
     */
    public ActivityCartBinding(FrameLayout fragmentRoot, LinearLayout rootView, LinearLayout actionbar, LinearLayout cartRoot, TextView actionbarTitle, IconicsImageView backIcon) {
        this.rootView = rootView;
        this.actionbar = actionbar;
        this.actionbarTitle = actionbarTitle;
        this.backIcon = backIcon;
    }
}
