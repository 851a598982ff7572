/*
 * Stops background music when a STOP_MUSIC_SERVICE_ACTION broadcast arrives. If a PostActivity is
 * registered, it halts all its players, hides its player view, unbinds from the music service and
 * clears the bound state. It then stops BackgroundMusicService whether or not an activity was
 * registered.
 */
package ir.almelix.mpapp.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;

import ir.almelix.mpapp.activities.PostActivity;
import ir.almelix.mpapp.services.BackgroundMusicService;

public class MusicNotificationDismissedReceiver extends BroadcastReceiver {
    /**
     * Outside code sets this to the activity whose players should stop. While it is null, only the
     * service is stopped.
     */
    public static PostActivity stopListener = null;
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals("STOP_MUSIC_SERVICE_ACTION")) {
            PostActivity activity = stopListener;
            if (activity != null) {
                try {
                    for (int i = 0; i < activity.musicPlayers.size(); i++) activity.musicPlayers.get(i).stop();
                    activity.binding.musicPlayerView.setVisibility(View.GONE);
                } catch (Exception ignored) { }
                ServiceConnection conn = activity.musicServiceConnection;
                // Unbind only while bound, since Android throws IllegalArgumentException for a
                // connection that is not registered.
                if (conn != null && activity.isMusicBound) activity.unbindService(conn);
                activity.isMusicBound = false;
                activity.musicService = null;
            }
            Intent stopService = new Intent(context, BackgroundMusicService.class);
            stopService.setAction("STOP_MUSIC_SERVICE_ACTION");
            context.stopService(stopService);
        }
    }
}
