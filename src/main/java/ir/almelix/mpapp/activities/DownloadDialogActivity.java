package ir.almelix.mpapp.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.libraries.DialogHelper;
import ir.almelix.mpapp.libraries.DownloadDialogCallback;

import storage.AppPreferences;

/**
 * Started when a file job is refused the storage permission: a dialog explains it and offers the
 * app's settings page, where the permission is granted.
 */
public class DownloadDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.prepareActivity(new AppPreferences(this), this);
        new DialogHelper(this).show(getString(R.string.post_permission_title), getString(R.string.post_permission_message),
                getString(R.string.post_permission_settings), getString(R.string.post_close), new DownloadDialogCallback(this))
                .setOnCancelListener(dialog -> finish());
    }
}
