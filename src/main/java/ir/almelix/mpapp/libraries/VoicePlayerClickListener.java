/*
 * View click listener that forwards a click to the player's own click listener, passing the
 * player's tag rather than the clicked view.
 */
package ir.almelix.mpapp.libraries;

import android.view.View;

public final class VoicePlayerClickListener implements View.OnClickListener {
	
	public final VoicePlayer player;
	
	public VoicePlayerClickListener(VoicePlayer player) {
		this.player = player;
	}
	
	@Override
	public final void onClick(View view) {
		// The listener is read at click time, so one set later still receives clicks.
		VoicePlayer.OnPlayerClickListener listener = player.clickListener;
		// If no listener is set, the click is ignored.
		if (listener != null) listener.onClick(player.tag);
	}
	
} // end class VoicePlayerClickListener
