/*
 * Displays one post and the features around it. onCreate reads RootConfig from AppTypefaces, wires
 * the favourite and music-stop buttons and builds an OnlineDAO; its onComplete requests the post
 * by post_id and user id. onSuccess keeps the post, hands its items to PostOwner to render and,
 * when the post has music, starts and binds BackgroundMusicService. Favourite changes go through
 * addPostToFav or removePostFromFav and flip the local flag only on success. A file picked for a
 * form field returns through onActivityResult and is uploaded with a FileUpload callback, while
 * onDestroy unbinds the music and stops the voice players.
 */
package ir.almelix.mpapp.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mikepenz.iconics.view.IconicsImageView;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.broadcastreceivers.MusicNotificationDismissedReceiver;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.libraries.DialogHelper;
import ir.almelix.mpapp.libraries.HideViewAnimatorListener;
import ir.almelix.mpapp.libraries.PostOwner;
import ir.almelix.mpapp.libraries.VoicePlayer;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Post;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.services.BackgroundMusicService;

import navigation.Navigator;

import storage.AppPreferences;
import storage.AppTypefaces;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one post (extra "post_id"): its items through PostOwner, the favourite toggle, and the
 * post's background music with a bar to stop it.
 */
public class PostActivity extends AppCompatActivity implements OnlineDAO.CompleteCallback, OnlineDAO.PostCallback, OnlineDAO.ResponseCallback {
    /**
     * Every player held here is stopped in onDestroy.
     */
    public final List<VoicePlayer> musicPlayers = new ArrayList<>();
    public PostBinding binding;
    public ServiceConnection musicServiceConnection;
    /**
     * True only when bindService reported success. It guards unbindService in unbindMusic.
     */
    public boolean isMusicBound = false;
    /**
     * Set when the binder is a MusicBinder; cleared on disconnect or unbind.
     */
    public BackgroundMusicService musicService;
    public RootConfig rootConfig;
    public AppPreferences appData;
    public OnlineDAO onlineDAO;
    public Navigator navigator;
    public PostOwner owner;
    /**
     * Null until onSuccess(Post). toggleFavourite, removeFavourite and the favourite callbacks
     * read it.
     */
    public Post post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTypefaces configLoader = new AppTypefaces(this);
        rootConfig = configLoader.getRootConfig();
        // The store is closed as soon as the RootConfig has been read from it.
        configLoader.close();
        appData = new AppPreferences(this);
        AppUtil.prepareActivity(appData, this);
        setContentView(R.layout.post_activity);
        // PostBinding's field initialisers call findViewById, so it has to be built after
        // setContentView or none of its views would be found.
        binding = new PostBinding();
        navigator = new Navigator(this);
        binding.favIcon.setOnClickListener(view -> toggleFavourite());
        binding.musicStop.setIcon(AppUtil.getIcon("mdi-stop"));
        binding.musicStop.setOnClickListener(view -> stopMusic());
        // Nothing loads here; the post request waits for onComplete, which follows the DAO's
        // set-up.
        onlineDAO = new OnlineDAO(rootConfig.getAppText(), rootConfig.getAppConfig(), this, this);
    }

    @Override
    public void onComplete() {
        onlineDAO.getPost(getIntent().getStringExtra("post_id"), appData.getUserId(), this);
    }

    @Override
    public void onError(String error) {
        binding.error.setText(error);
    }

    @Override
    public void onError5(SimpleError error) {
        // The callback can arrive after the activity has gone. Returning early avoids setting
        // views and opening a dialog on a destroyed activity.
        if (isDestroyed()) return;
        binding.error.setText(error.getErrorMessage());
        new DialogHelper(this).show(getString(R.string.post_error_title), error.getErrorMessage(), "",
                getString(R.string.post_close), new CloseDialogCallback(this));
    }

    @Override
    public void onSuccess(Post post) {
        if (isDestroyed()) return;
        this.post = post;
        binding.title.setText(post.getTitle());
        binding.favIcon.setVisibility(View.VISIBLE);
        showFavourite();
        owner = new PostOwner(this, binding.container, navigator, rootConfig, onlineDAO, post);
        owner.render();
        // An empty music string means the post has no background music, so the service is never
        // started for it.
        if (!post.getMusic().equals("")) startMusic();
    }

    public void toggleFavourite() {
        // A user id of "" is treated as signed out, so the sign-in dialog is offered instead of a
        // request.
        if (appData.getUserId().equals("")) {
            askSignIn();
        } else if (post.isFav()) {
            new DialogHelper(this).show(getString(R.string.post_fav_remove_title), post.getTitle(), getString(R.string.post_yes),
                    getString(R.string.post_no), new ConfirmDialogCallback(this));
        } else {
            onlineDAO.addPostToFav(appData.getUserId(), post.getPostType(), post.getId(), this);
        }
    }

    /**
     * Uses the same ResponseCallback as adding, so onSuccess(Bs5Response) handles both directions.
     */
    public void removeFavourite() {
        onlineDAO.removePostFromFav(appData.getUserId(), post.getPostType(), post.getId(), this);
    }

    /** A favourite was added or removed: the heart turns. */
    @Override
    public void onSuccess(Bs5Response origin) {
        // Flips instead of setting, one flip per successful request. For example, isFav false,
        // then add succeeds, then isFav is true and the icon becomes mdi-heart.
        post.isFav = !post.isFav;
        showFavourite();
        AppUtil.showToast(this, origin.getFa());
    }

    @Override
    public void onError7(SimpleError error) {
        // On failure the flag is untouched, so the heart keeps its previous state.
        AppUtil.showToast(this, error.getErrorMessage());
    }

    private void showFavourite() {
        binding.favIcon.setIcon(AppUtil.getIcon(post.isFav() ? "mdi-heart" : "mdi-heart-outline"));
    }

    public void askSignIn() {
        new DialogHelper(this).show(getString(R.string.post_sign_in_title), getString(R.string.post_sign_in_message),
                getString(R.string.post_sign_in), getString(R.string.post_close), new ActionDialogCallback(this));
    }

    private void startMusic() {
        Intent music = new Intent(this, BackgroundMusicService.class)
                .putExtra("url", post.getMusic()).putExtra("title", post.getMusicTitle());
        // The service is both started and bound. Starting keeps it running on its own terms, and
        // binding with BIND_AUTO_CREATE yields musicService through MusicConnection.
        startService(music);
        musicServiceConnection = new MusicConnection();
        isMusicBound = bindService(music, musicServiceConnection, BIND_AUTO_CREATE);
        // Lets the notification-dismiss receiver reach this activity. onDestroy clears the field
        // only while it still points here.
        MusicNotificationDismissedReceiver.stopListener = this;
        binding.musicTitle.setText(post.getMusicTitle());
        binding.musicPlayerView.setVisibility(View.VISIBLE);
        binding.musicHolder.setElevation(AppUtil.dpToPx(8));
    }

    /** The music bar's stop: the bar slides away and the service stops. */
    public void stopMusic() {
        // The bar slides down by its own height. HideViewAnimatorListener is given the bar and the
        // holder for when the animation ends.
        binding.musicPlayerView.animate().translationY(binding.musicPlayerView.getHeight())
                .setListener(new HideViewAnimatorListener(binding.musicPlayerView, binding.musicHolder));
        unbindMusic();
        // Stopping needs stopService as well as unbinding, because the service was also started.
        stopService(new Intent(this, BackgroundMusicService.class));
    }

    /**
     * Resets all four fields, so a second call, such as onDestroy after stopMusic, finds
     * isMusicBound false and skips unbindService.
     */
    private void unbindMusic() {
        if (isMusicBound) unbindService(musicServiceConnection);
        musicServiceConnection = null;
        isMusicBound = false;
        musicService = null;
    }

    @Override
    protected void onDestroy() {
        unbindMusic();
        for (VoicePlayer player : musicPlayers) player.stop();
        // Another PostActivity may have registered since this one; only this activity's own
        // registration is cleared.
        if (MusicNotificationDismissedReceiver.stopListener == this) MusicNotificationDismissedReceiver.stopListener = null;
        super.onDestroy();
    }

    /**
     * A file was picked for a form's file field (FilePickerLaunchAction, request 10101): it is
     * copied, checked against the field's size limit in KB and uploaded; the field then shows the
     * file's URL.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file picker's request code 10101 with RESULT_OK and a URI goes further;
        // anything else stops after super.
        if (requestCode != 10101 || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        // The field is found by the tag in this activity's intent extra layoutTag, and the size
        // limit below comes from the same intent's maxSize.
        View field = binding.container.findViewWithTag(getIntent().getStringExtra("layoutTag"));
        TextView status = field.findViewById(R.id.post_file_status);
        Uri uri = data.getData();
        File file;
        // the copy takes the picked file's own name: a content URI's display name, a file's last path segment
        try (Cursor named = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            file = AppUtil.copyToCache(this, uri, named != null && named.moveToFirst() ? named.getString(0) : uri.getLastPathSegment());
        } catch (SecurityException e) {
            startActivity(new Intent(this, DownloadDialogActivity.class));
            return;
        } catch (IOException e) {
            status.setText(e.getMessage());
            return;
        }
        // The limit is in KB, and 0 means no limit. For example, with maxSize 500 a 600,000-byte
        // file exceeds 512,000 bytes and is refused; 1024L keeps the product a long.
        int maxSize = AppUtil.parseIntOrDefault(0, getIntent().getStringExtra("maxSize"));
        if (maxSize > 0 && file.length() > maxSize * 1024L) {
            status.setText(getString(R.string.post_file_too_large, maxSize));
            return;
        }
        status.setText(R.string.post_uploading);
        // The drop is disabled while the upload runs. FileUpload enables it again only on error.
        field.findViewById(R.id.post_file_drop).setEnabled(false);
        onlineDAO.uploadFile(appData.getUserId(), file, new FileUpload(field, file.getName()));
    }

    /** Shows an upload's outcome in its file field. */
    public final class FileUpload implements OnlineDAO.UploadCallback {
        /**
         * The file field this upload belongs to; every update below looks its views up inside it.
         */
        public final View field;
        public final String name;

        public FileUpload(View field, String name) {
            this.field = field;
            this.name = name;
        }

        @Override
        public void onError13(SimpleError error) {
            ((TextView) field.findViewById(R.id.post_file_status)).setText(error.getErrorMessage());
            // Enabled again so another file can be picked after a failed upload.
            field.findViewById(R.id.post_file_drop).setEnabled(true);
        }

        @Override
        public void onSuccess(String url) {
            ((TextView) field.findViewById(R.id.post_file_status)).setText(url);
            ((TextView) field.findViewById(R.id.post_file_label)).setText(name);
            // After success the drop stays disabled; the show, hide and reset views switch over to
            // the uploaded state.
            field.findViewById(R.id.post_file_show).setVisibility(View.GONE);
            field.findViewById(R.id.post_file_hide).setVisibility(View.VISIBLE);
            field.findViewById(R.id.post_file_reset).setVisibility(View.VISIBLE);
            ((LinearLayout) field.findViewById(R.id.post_file_content)).setGravity(Gravity.CENTER);
        }
    }

    public final class MusicConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type leaves musicService null.
            if (service instanceof BackgroundMusicService.MusicBinder) musicService = ((BackgroundMusicService.MusicBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    }

    /** The views of post_activity. */
    public final class PostBinding {
        public final TextView title = findViewById(R.id.post_title);
        public final IconicsImageView favIcon = findViewById(R.id.post_fav);
        public final TextView error = findViewById(R.id.post_error);
        public final LinearLayout container = findViewById(R.id.post_container);
        public final CoordinatorLayout musicHolder = findViewById(R.id.post_music_holder);
        public final LinearLayout musicPlayerView = findViewById(R.id.post_music_bar);
        public final TextView musicTitle = findViewById(R.id.post_music_title);
        public final IconicsImageView musicStop = findViewById(R.id.post_music_stop);
    }
}
