package ir.almelix.mpapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.SimpleError;

import java.io.File;
import java.io.IOException;

/**
 * The GatewayActivity's side of one offline transfer dialog: it picks and uploads the image
 * receipt, whose URL fills the dialog's image-proof text, and its activity sends the request
 * (SubmitOfflineTransferAction).
 */
public class GatewayTransferCallback implements OnlineDAO.UploadCallback {
    public final GatewayActivity activity;
    public TextView imageProofText;

    public GatewayTransferCallback(GatewayActivity activity) {
        this.activity = activity;
    }

    /** Asks for an image; GatewayActivity.onActivityResult hands it to upload. */
    public final void pickImage(TextView imageProofText) {
        this.imageProofText = imageProofText;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, GatewayActivity.PICK_PROOF_IMAGE);
    }

    public final void upload(Uri image) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(image));
        File file;
        try {
            file = AppUtil.copyToCache(activity, image, extension == null ? "transfer_proof" : "transfer_proof." + extension);
        } catch (IOException e) {
            AppUtil.showToast(activity, activity.getString(R.string.gateway_image_unreadable));
            return;
        }
        // The text stays empty until the URL arrives, so the dialog cannot send a half upload.
        imageProofText.setText("");
        imageProofText.setHint(R.string.gateway_uploading);
        activity.onlineDAO.uploadFile(activity.appData.getUserId(), file, this);
    }

    @Override
    public final void onError13(SimpleError error) {
        imageProofText.setHint(R.string.gateway_image_hint);
        AppUtil.showToast(activity, error.getErrorMessage());
    }

    @Override
    public final void onSuccess(String url) {
        imageProofText.setText(url);
    }
}
