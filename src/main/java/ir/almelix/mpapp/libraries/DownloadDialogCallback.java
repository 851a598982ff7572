package ir.almelix.mpapp.libraries;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.activities.DownloadDialogActivity;

/**
 * Dialog callback tied to a DownloadDialogActivity. Negative closes the activity. Positive opens
 * the system app-details settings screen for this app, then closes the activity. Neutral does
 * nothing.
 */
public final class DownloadDialogCallback implements DialogHelper.DialogCallback {
	
	public final AppCompatActivity activity;
	
	public DownloadDialogCallback(DownloadDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onNegative() {
		activity.finish();
	}
	
	@Override
	public final void onPositive() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The activity finishes right after launching the settings screen, so the screen gets its
		// own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Builds a "package:" URI from this app's package name, which the app-details action needs
		// to open this app's page.
		Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
		intent.setData(uri);
		activity.startActivity(intent);
		activity.finish();
	}
	
	@Override
	public final void onNeutral() {} // no action
	
} // end class DownloadDialogCallback
