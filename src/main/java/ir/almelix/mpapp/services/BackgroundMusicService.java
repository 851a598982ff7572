/*
 * Plays one URL's audio in a loop and shows a notification for it; each start command replaces the
 * current player, and onDestroy releases the player and removes the notification. Binding returns
 * a MusicBinder that gives a bound caller this same service instance.
 */
package ir.almelix.mpapp.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.broadcastreceivers.MusicNotificationDismissedReceiver;

import java.io.IOException;

/**
 * Plays a post's music (extras "url", "title") in a loop while a notification shows it; the
 * notification's stop action, or dismissing it, broadcasts STOP_MUSIC_SERVICE_ACTION to
 * MusicNotificationDismissedReceiver, which stops this service.
 */
public class BackgroundMusicService extends Service {
    public static final String CHANNEL = "post_music";
    public static final int NOTIFICATION_ID = 10102;
    /**
     * Null before the first start and after onDestroy; each start command swaps in a new one.
     */
    public MediaPlayer player;

    public final class MusicBinder extends Binder {
        public BackgroundMusicService getService() {
            return BackgroundMusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MusicBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releasing the old player first means a second start stops the earlier music instead of
        // playing both.
        if (player != null) player.release();
        player = new MediaPlayer();
        try {
            // A url the player rejects throws here, so the service stops before any notification
            // is shown.
            player.setDataSource(intent.getStringExtra("url"));
        } catch (IOException | IllegalArgumentException e) {
            stopSelf();
            return START_NOT_STICKY;
        }
        player.setLooping(true);
        // Playback begins only once async preparation finishes, so onStartCommand returns at once
        // on the main thread.
        player.setOnPreparedListener(MediaPlayer::start);
        player.prepareAsync();
        showNotification(intent.getStringExtra("title"));
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // the music does not resume by itself.
        return START_NOT_STICKY;
    }

    private void showNotification(String title) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26 on, where a notification needs one; repeating this call
            // on every start keeps the existing channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.post_music_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent stopIntent = new Intent(this, MusicNotificationDismissedReceiver.class).setAction("STOP_MUSIC_SERVICE_ACTION");
        // FLAG_IMMUTABLE is required on newer Android releases; the one PendingIntent serves both
        // swiping the notification away and the stop action.
        PendingIntent stop = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.post_music)
                .setContentTitle(title)
                .setDeleteIntent(stop)
                .addAction(0, getString(R.string.post_music_stop), stop)
                .build());
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        player = null;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }
}
