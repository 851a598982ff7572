package ir.almelix.mpapp.libraries;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Animation listener that hides one view when the animation ends and flattens the elevation of
 * another.
 */
public final class HideViewAnimatorListener extends AnimatorListenerAdapter {
	
	public final View hiddenView;
	public final View elevatedView;
	
	/**
	 * The constructor accepts only a LinearLayout and a CoordinatorLayout, but the fields keep
	 * them as plain Views.
	 */
	public HideViewAnimatorListener(LinearLayout hiddenView, CoordinatorLayout elevatedView) {
		this.hiddenView = hiddenView;
		this.elevatedView = elevatedView;
	}
	
	@Override
	public final void onAnimationEnd(Animator animator) {
		super.onAnimationEnd(animator);
		// GONE also frees the view's layout space, not just its drawing.
		this.hiddenView.setVisibility(View.GONE);
		// Sets the elevated view's elevation back to zero pixels (0 dp).
		this.elevatedView.setElevation(AppUtil.dpToPx(0));
	}
	
} // end class HideViewAnimatorListener
