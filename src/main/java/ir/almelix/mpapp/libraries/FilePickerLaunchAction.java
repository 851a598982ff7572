/*
 * Click action that opens a system chooser for picking any file, limited to the form item's
 * allowed formats if it lists any. Before launching, it stores the item's maxSize and the layout
 * tag on the activity's intent and starts the chooser with request code 10101.
 */
package ir.almelix.mpapp.libraries;

import android.content.Intent;

import actions.ClickAction;

import ir.almelix.mpapp.models.postitems.subitems.FormDataItem;

public final class FilePickerLaunchAction extends ClickAction {
	
	public final PostOwner owner;
	public final FormDataItem formItem;
	public final String layoutTag;
	
	public FilePickerLaunchAction(PostOwner owner, FormDataItem formItem, String layoutTag) {
		this.owner = owner;
		this.formItem = formItem;
		this.layoutTag = layoutTag;
	}
	
	@Override
	public final void perform() {
		Intent pickFile = new Intent(Intent.ACTION_GET_CONTENT);
		// The wildcard type accepts every file. EXTRA_MIME_TYPES below narrows the choice only
		// when formats are configured.
		pickFile.setType("*/*");
		// set allowed formats
		if (!formItem.getAllowedFormat().equals("")) {
			// The allowed formats are a comma-separated list, and each entry is trimmed before
			// mapping. For example, "pdf, jpg" splits into "pdf" and " jpg", and these become
			// getMimeType("pdf") and getMimeType("jpg").
			String[] items = formItem.getAllowedFormat().split(",");
			String[] mimeTypes = new String[items.length];
			for (int i = 0; i < items.length; i++) {
				mimeTypes[i] = AppUtil.getMimeType(items[i].trim());
			}
			pickFile.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
		}
		// store maxSize and layoutTag on the activity's intent
		Intent intent;
		if (owner.activity.getIntent() != null) {
			// The activity's own intent object is changed in place, so the extras are still there
			// when the picker returns.
			intent = owner.activity.getIntent();
		} else {
			intent = new Intent();
		}
		intent.putExtra("maxSize", formItem.getMaxSize());
		intent.putExtra("layoutTag", layoutTag);
		owner.activity.startActivityForResult(
				Intent.createChooser(pickFile, "Select File"), 10101);
	} // end method perform()
	
} // end class FilePickerLaunchAction
