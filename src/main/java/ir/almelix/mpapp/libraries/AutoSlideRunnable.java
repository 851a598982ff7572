package ir.almelix.mpapp.libraries;

import android.os.Handler;

import holders.SliderHolder;

import java.util.List;

/**
 * Advances the slider one page per run, wrapping from the last page to the first.
 */
public final class AutoSlideRunnable implements Runnable {
	
	public final PostOwner owner;
	public final Handler handler;
	public final SliderHolder pagerHolder;
	public final List slides;
	
	public AutoSlideRunnable(final PostOwner owner, final Handler handler,
												 final SliderHolder pagerHolder, final List slides) {
		// store objects
		this.owner = owner;
		this.handler = handler;
		this.pagerHolder = pagerHolder;
		this.slides = slides;
	}
	
	@Override
	public final void run() {
		// Once the activity is destroyed the runnable removes itself instead of touching the
		// pager.
		if (owner.activity.isDestroyed()) {
			// remove this runnable to exit slider
			try {
				handler.removeCallbacks(this);
			} catch (Exception ignore) {
			}
		} else {
			// go to the next slide, or back to the first after the last one
			if (pagerHolder.viewPager.getCurrentItem() < slides.size() - 1) {
				pagerHolder.viewPager.setCurrentItem(pagerHolder.viewPager.getCurrentItem() + 1);
			} else {
				pagerHolder.viewPager.setCurrentItem(0);
			}
		}
	} // end method run()
	
} // end class AutoSlideRunnable
