package holders;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Holds the pager of a slides post item, which AutoSlideRunnable advances.
 */
public final class SliderHolder {
    public final ViewPager2 viewPager;

    public SliderHolder(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }
}
