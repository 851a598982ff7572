/*
 * Click action that sends the intent type and data of the first slide in the list to a new
 * IntentHandler built from the owner's fields.
 */
package ir.almelix.mpapp.libraries;

import actions.ClickAction;

import ir.almelix.mpapp.models.postitems.subitems.Slide;

import java.util.List;

public final class SlideFirstLaunchAction extends ClickAction {
	
	public final PostOwner owner;
	public final List<Slide> slides;
	
	public SlideFirstLaunchAction(PostOwner owner, List<Slide> slides) {
		this.owner = owner;
		this.slides = slides;
	}
	
	@Override
	public final void perform() {
		// Index 0 is fixed, so an empty list throws IndexOutOfBoundsException here.
		new IntentHandler(owner.container,
				owner.activity, owner.navigator, owner.rootConfig).handle(slides.get(0).getIntentType(), slides.get(0).getIntentData());
	} // end method perform()
	
} // end class SlideFirstLaunchAction
