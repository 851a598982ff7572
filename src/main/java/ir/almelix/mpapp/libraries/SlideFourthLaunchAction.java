/*
 * Click action that sends the intent type and data of the fourth slide to a new IntentHandler
 * built from the owner's fields.
 */
package ir.almelix.mpapp.libraries;

import actions.ClickAction;

import ir.almelix.mpapp.models.postitems.subitems.Slide;

import java.util.List;

public final class SlideFourthLaunchAction extends ClickAction {
	
	public final PostOwner owner;
	public final List<Slide> slides;
	
	public SlideFourthLaunchAction(PostOwner owner, List<Slide> slides) {
		this.owner = owner;
		this.slides = slides;
	}
	
	@Override
	public final void perform() {
		// Index 3 is fixed, so the list needs at least four slides. With three, get(3) throws
		// IndexOutOfBoundsException.
		new IntentHandler(owner.container,
				owner.activity, owner.navigator, owner.rootConfig).handle(slides.get(3).getIntentType(), slides.get(3).getIntentData());
	} // end method perform()
	
} // end class SlideFourthLaunchAction
