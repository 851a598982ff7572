/*
 * Click action that sends the second intent type and data of an image item to a new IntentHandler
 * built from the owner's container, activity, navigator and root config.
 */
package ir.almelix.mpapp.libraries;

import actions.ClickAction;

import ir.almelix.mpapp.models.postitems.ImageDualVal;

public final class ImageIntentTwoLaunchAction extends ClickAction {
	
	public final PostOwner owner;
	public final ImageDualVal imageItem;
	
	public ImageIntentTwoLaunchAction(PostOwner owner, ImageDualVal imageItem) {
		this.owner = owner;
		this.imageItem = imageItem;
	}
	
	@Override
	public final void perform() {
		// The handler is built on each click from the owner's current fields. Only the intent-two
		// pair is used.
		new IntentHandler(owner.container,
				owner.activity, owner.navigator, owner.rootConfig).handle(imageItem.getIntent2Type(), imageItem.getIntent2Data());
	} // end method perform()
	
} // end class ImageIntentTwoLaunchAction
