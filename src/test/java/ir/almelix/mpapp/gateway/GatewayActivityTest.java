/*
 * Tests the payment gateway screen for post 3 with user 1 signed in. It covers the wallet balance
 * or sign-in text, a market purchase confirmed only after MarketBilling marks its token paid, an
 * offline transfer dialog whose image receipt is uploaded before submit, blank receipts rejected
 * on the screen, and bodiless replies shown as the read error. open waits for the wallet text, and
 * result waits for the loading view to hide before reading the result.
 */
package ir.almelix.mpapp.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.activities.GatewayActivity;
import ir.almelix.mpapp.testing.AppTest;
import market.MarketBilling;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

public class GatewayActivityTest extends AppTest {
    private GatewayActivity screen;

    @Before
    public void prepare() {
        storeConfig();
        signIn("1");
    }

    private void open() {
        // The screen reads what it is buying from these two extras, shown as post 3.
        Intent intent = new Intent(context(), GatewayActivity.class).putExtra("purchase_type", "post").putExtra("type_id", "3");
        screen = Robolectric.buildActivity(GatewayActivity.class, intent).setup().get();
        // The wallet text stays empty until either the balance or the signed-out text is set, so
        // this wait covers both cases.
        waitFor(() -> !screen.walletText.getText().toString().isEmpty());
    }

    private String result() {
        waitFor(() -> screen.loading.getVisibility() == View.GONE);
        return screen.resultText.getText().toString();
    }

    private Dialog openTransferDialog() {
        screen.couponInput.setText("OFF10");
        screen.transferButton.performClick();
        // The transfer tap opens a dialog, and getLatestDialog returns the most recently shown
        // one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheItemAndTheWalletBalance() {
        open();
        assertEquals("Buying: post 3", ((TextView) screen.findViewById(R.id.gateway_item)).getText().toString());
        assertEquals("Wallet balance: 125000", screen.walletText.getText().toString());

        signIn("");
        open();
        assertEquals("لطفا ابتدا وارد حساب کاربری شوید", screen.walletText.getText().toString());
    }

    @Test
    public void marketPurchaseStaysUnpaidUntilTheMarketIsPaid() {
        open();
        screen.marketButton.performClick();
        assertEquals("پرداخت انجام نشده است", result());

        // Marking the screen's purchase token paid makes the next market check succeed.
        MarketBilling.markPaid(screen.purchaseToken);
        screen.marketButton.performClick();
        assertEquals("پرداخت تایید شد", result());
    }

    @Test
    public void offlineTransferWithAnImageReceiptCreatesAPendingPurchase() {
        open();
        Dialog dialog = openTransferDialog();
        TextView imageProof = dialog.findViewById(R.id.gateway_transfer_image);
        dialog.findViewById(R.id.gateway_transfer_pick).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://gallery/receipt");
        // Registers three bytes under the content uri so reading the picked image succeeds.
        // receiveResult then delivers the pick as the result of the GET_CONTENT request.
        shadowOf(screen.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The upload has finished once the image field shows a URL under the engine's files/ path.
        waitFor(() -> imageProof.getText().toString().startsWith(engine.url() + "files/"));

        dialog.findViewById(R.id.gateway_transfer_submit).performClick();
        // Submitting with a receipt closes the dialog before the reply arrives.
        assertFalse(dialog.isShowing());
        assertEquals("رسید شما ثبت شد و پس از بررسی تایید می شود", result());
    }

    @Test
    public void emptyReceiptsKeepTheDialogAndSendNothing() {
        open();
        Dialog dialog = openTransferDialog();
        ((EditText) dialog.findViewById(R.id.gateway_transfer_proof)).setText("   ");
        dialog.findViewById(R.id.gateway_transfer_submit).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, screen.loading.getVisibility());
        assertEquals("", screen.resultText.getText().toString());
    }

    @Test
    public void aTransferAnsweredWithNoBodyShowsOnlyTheReadError() throws Exception {
        String readError = storeConfig().getAppText().getErrorServerOrInternetDown();
        MockResponse noContent = new MockResponse().setResponseCode(204);
        // Two 204 replies: the first answers the wallet request and the second the transfer
        // submit, and each shows the read error.
        mockEngine(noContent, noContent);
        open();
        assertEquals(readError, screen.walletText.getText().toString());
        Dialog dialog = openTransferDialog();
        ((EditText) dialog.findViewById(R.id.gateway_transfer_proof)).setText("4321");
        dialog.findViewById(R.id.gateway_transfer_submit).performClick();
        assertEquals(readError, result());
    }
}
