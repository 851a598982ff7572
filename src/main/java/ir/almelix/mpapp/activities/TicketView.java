package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.models.Ticket;
import ir.almelix.mpapp.models.TicketReply;
import storage.AppPreferences;
import storage.AppTypefaces;

import java.util.List;

/**
 * One support ticket (extra "ticket_id") and, once it is shown, its replies.
 */
public class TicketView extends AppCompatActivity implements OnlineDAO.TicketListener, TicketRepliesView {
    public OnlineDAO onlineDAO;
    public TextView status;
    public LinearLayout rows;
    public String userId;
    public String ticketId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppPreferences prefs = new AppPreferences(this);
        AppUtil.prepareActivity(prefs, this);
        setContentView(R.layout.account_list);
        status = findViewById(R.id.account_status);
        rows = findViewById(R.id.account_rows);
        userId = prefs.getUserId();
        ticketId = getIntent().getStringExtra("ticket_id");
        if (userId.isEmpty()) {
            status.setText(R.string.account_signed_out);
            return;
        }
        status.setText(R.string.account_loading);
        AppTypefaces store = new AppTypefaces(this);
        RootConfig rootConfig = store.getRootConfig();
        store.close();
        onlineDAO = new OnlineDAO(rootConfig.getAppText(), rootConfig.getAppConfig(), this, new OnlineDAO.CompleteCallback() {
            @Override
            public void onComplete() {
                onlineDAO.getTicket(userId, ticketId, TicketView.this);
            }

            @Override
            public void onError(String error) {
                status.setText(error);
            }
        });
    }

    // TicketResponseCallback gives no reason
    public void onError() {
        status.setText(R.string.account_ticket_error);
    }

    public void onSuccess(Ticket ticket) {
        status.setText(ticket.getTitle() + "\n" + ticket.getStatus() + " · " + ticket.getDate() + "\n\n" + ticket.getText());
        onlineDAO.getTicketReplies(userId, ticketId, this);
    }

    @Override
    public void onError(SimpleError error) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.account_row, rows, false);
        row.setText(error.getErrorMessage());
        rows.addView(row);
    }

    @Override
    public void onSuccess(List<TicketReply> replies) {
        for (TicketReply reply : replies) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.account_row, rows, false);
            row.setText(reply.getAuthor() + " · " + reply.getDate() + "\n" + reply.getText());
            rows.addView(row);
        }
    }
}
