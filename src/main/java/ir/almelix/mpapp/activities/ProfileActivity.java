/*
 * Edits the user's profile. The layout comes from layout(), onCreate finds the save button, and
 * request, which receives the user id, wires the button to send seven trimmed field values with
 * updateUserInfo. Either the response's getFa text or the error's message goes to status.
 */
package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.SimpleError;

/**
 * The signed-in user's details, sent with updateUserInfo; the engine's answer is shown.
 */
public class ProfileActivity extends AccountScreen implements OnlineDAO.ResponseCallback {
    public Button saveButton;

    @Override
    protected int layout() {
        return R.layout.account_profile;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        saveButton = findViewById(R.id.account_save);
    }

    // the form can be sent once the DAO is ready
    @Override
    protected void request(String userId) {
        status.setText("");
        // The listener captures the userId given to request, so each save sends that id.
        saveButton.setOnClickListener(v -> onlineDAO.updateUserInfo(userId, text(R.id.account_name), text(R.id.account_province),
                text(R.id.account_city), text(R.id.account_melli_code), text(R.id.account_address),
                text(R.id.account_postal_code), text(R.id.account_card_number), this));
        // The button is enabled only after its listener exists.
        saveButton.setEnabled(true);
    }

    public String text(int id) {
        // Trimmed, so a field holding only spaces is sent as an empty string.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onError7(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    @Override
    public void onSuccess(Bs5Response origin) {
        status.setText(origin.getFa());
    }
}
