package ir.almelix.mpapp.libraries;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import actions.ClickAction;

import ir.almelix.mpapp.activities.GatewayActivity;
import ir.almelix.mpapp.activities.GatewayTransferCallback;
import ir.almelix.mpapp.activities.PendingPurchaseListener;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.dataproviders.Bs5CallbackForPurchaseScreen;
import ir.almelix.mpapp.models.AppConfig;
import ir.almelix.mpapp.models.apimodels.MajorRequestJson;

import java.util.HashMap;
import java.util.Map;

// Submit button of the offline transfer dialog. It reads the text and image
// proof; if both are empty it shows an error, otherwise it dismisses the dialog
// and sends a pending offline transfer purchase request.
public final class SubmitOfflineTransferAction extends ClickAction {
	
	public final DialogHelper presenter;
	public final EditText transferProofInput;
	public final TextView imageProofText;
	public final AppConfig config;
	public final Dialog dialog;
	public final GatewayTransferCallback callback;
	
	public SubmitOfflineTransferAction(DialogHelper presenter,
															EditText transferProofInput, TextView imageProofText,
															AppConfig config, Dialog dialog, GatewayTransferCallback callback) {
		this.presenter = presenter;
		this.transferProofInput = transferProofInput;
		this.imageProofText = imageProofText;
		this.config = config;
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public final void perform() {
		String proofText = transferProofInput.getText().toString();
		String proofImage = imageProofText.getText().toString();
		// Text proof is trimmed but image proof is not, so whitespace-only text counts as empty;
		// either proof alone is enough.
		if (proofText.trim().equals("") && proofImage.equals("")) {
			// The snackbar attaches to the dialog's decor view so it shows over the dialog, which
			// stays open for correction.
			ViewGroup container = (ViewGroup) dialog.getWindow().getDecorView();
			String message = "لطفا حداقل یکی از موارد رسید متنی یا تصویری انتقال وجه را بارگذاری نمایید";
			AppUtil.showSnackbar(config, presenter.activity, container, message);
			return;
		}
		// The dialog closes before the request; with a null callback nothing is sent.
		dialog.dismiss();
		if (callback != null) {
			// The callback's activity supplies the user, purchase type, type id and coupon.
			GatewayActivity activity = callback.activity;
			// Loading shows before the asynchronous enqueue; the outcome reaches
			// PendingPurchaseListener through Bs5CallbackForPurchaseScreen.
			activity.showLoading();
			OnlineDAO dao = activity.onlineDAO;
			String userId = activity.appData.getUserId();
			String purchaseType = activity.purchaseType;
			String typeId = activity.typeId;
			String couponCode = activity.couponCode;
			PendingPurchaseListener resultCallback = new PendingPurchaseListener(callback);
			Map<String, Object> params = new HashMap<>();
			params.put("packagename", "com.example.app");
			params.put("user_id", userId);
			params.put("type_id", typeId);
			params.put("purchase_type", purchaseType);
			params.put("transfer_proof", proofText);
			params.put("transfer_proof_img", proofImage);
			params.put("coupon_code", couponCode);
			params.put("device_name", AppUtil.getDeviceName());
			params.put("device_id", AppUtil.getDeviceId(dao.context));
			MajorRequestJson requestJson = new MajorRequestJson(dao.apiKey, "Purchase", "create_pending_purchase_offline_transfer", params);
			dao.api.send(requestJson).enqueue(new Bs5CallbackForPurchaseScreen(dao, resultCallback));
		}
	} // end method perform()
	
} // end class SubmitOfflineTransferAction
