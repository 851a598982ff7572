/*
 * Click action that returns a file-upload widget to its empty state. It clears the status, swaps
 * the icons back, restores the "select file" label, re-enables the drop area and aligns content to
 * the start.
 */
package ir.almelix.mpapp.libraries;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import actions.ClickAction;

import com.mikepenz.iconics.view.IconicsImageView;

public final class ResetUploadViewsAction extends ClickAction {
	
	public final TextView statusText;
	public final IconicsImageView hideIcon;
	public final IconicsImageView showIcon;
	public final TextView selectLabel;
	public final IconicsImageView resetIcon;
	public final LinearLayout dropArea;
	public final LinearLayout contentLayout;
	
	public ResetUploadViewsAction(
			TextView statusText, IconicsImageView hideIcon,
			IconicsImageView showIcon, TextView selectLabel,
			IconicsImageView resetIcon, LinearLayout dropArea,
			LinearLayout contentLayout) {
		this.statusText = statusText;
		this.hideIcon = hideIcon;
		this.showIcon = showIcon;
		this.selectLabel = selectLabel;
		this.resetIcon = resetIcon;
		this.dropArea = dropArea;
		this.contentLayout = contentLayout;
	}
	
	@Override
	public final void perform() {
		// An empty status text marks that no file is currently chosen.
		statusText.setText("");
		hideIcon.setVisibility(View.GONE);
		showIcon.setVisibility(View.VISIBLE);
		// Restores the label text, which is Persian for "select file".
		selectLabel.setText("انتخاب فایل");
		resetIcon.setVisibility(View.GONE);
		// Lets a file be picked or dropped again.
		dropArea.setEnabled(true);
		// Aligns content to the start again.
		contentLayout.setGravity(Gravity.START);
	}
	
} // end class ResetUploadViewsAction
