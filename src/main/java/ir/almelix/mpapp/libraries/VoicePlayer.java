/*
 * Shows one voice as a row with a 32dp icon and its title, padded by 8dp, and plays the voice from
 * its URL on demand. The media field is the only playback state. play() creates and prepares a
 * MediaPlayer and shows the stop icon, and stop() releases it and shows the play icon. Completion
 * of playback calls stop() as well. Taps go to a VoicePlayerClickListener built around this view.
 */
package ir.almelix.mpapp.libraries;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsImageView;

import java.io.IOException;

/**
 * A voice item's player: a play/stop icon and the voice's title. A tap reports the player's tag,
 * the voice's URL, to its click listener, which starts or stops it.
 */
public final class VoicePlayer extends LinearLayout {
    public interface OnPlayerClickListener {
        void onClick(String tag);
    }

    public OnPlayerClickListener clickListener;
    public final String tag;
    public final IconicsImageView icon;
    public final TextView title;
    public MediaPlayer media;

    public VoicePlayer(Context context, String url, String title, OnPlayerClickListener listener) {
        super(context);
        this.tag = url;
        this.clickListener = listener;
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppUtil.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        icon = new IconicsImageView(context);
        addView(icon, new LayoutParams(AppUtil.dpToPx(32), AppUtil.dpToPx(32)));
        this.title = new TextView(context);
        this.title.setText(title);
        this.title.setPaddingRelative(padding, 0, 0, 0);
        addView(this.title);
        showIcon("mdi-play");
        setOnClickListener(new VoicePlayerClickListener(this));
    }

    public boolean isPlaying() {
        // True from play() until stop(), including while the player is still preparing and before
        // any sound starts.
        return media != null;
    }

    /** Starts the voice from the beginning once it is prepared. */
    public void play() throws IOException {
        media = new MediaPlayer();
        media.setDataSource(tag);
        // prepareAsync returns at once, so starting has to wait for this callback.
        media.setOnPreparedListener(MediaPlayer::start);
        media.setOnCompletionListener(player -> stop());
        media.prepareAsync();
        showIcon("mdi-stop");
    }

    public void stop() {
        if (media != null) {
            media.release();
            media = null;
        }
        showIcon("mdi-play");
    }

    private void showIcon(String code) {
        icon.setIcon(AppUtil.getIcon(code));
    }
}
