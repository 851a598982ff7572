package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.Ticket;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import navigation.Navigator;
import storage.AppPreferences;
import storage.AppTypefaces;

import java.util.List;

/**
 * The signed-in user's support tickets; a row opens the ticket (TicketView).
 */
public class TicketsActivity extends AppCompatActivity {
    /**
     * What TicketListResponseCallback reports a ticket list to. Java does not let a class
     * implement an interface nested in itself, so the screen answers through ticketsListener.
     */
    public interface TicketsActivityListener extends OnlineDAO.TicketListListener {
        void onError(SimpleError error);

        void onSuccess(List<Ticket> tickets);
    }

    public OnlineDAO onlineDAO;
    public TextView status;
    public LinearLayout rows;
    public final TicketsActivityListener ticketsListener = new TicketsActivityListener() {
        @Override
        public void onError(SimpleError error) {
            status.setText(error.getErrorMessage());
        }

        @Override
        public void onSuccess(List<Ticket> tickets) {
            status.setText(tickets.isEmpty() ? getString(R.string.account_empty) : "");
            Navigator navigator = new Navigator(TicketsActivity.this);
            for (Ticket ticket : tickets) {
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.account_row, rows, false);
                row.setText(ticket.getTitle() + "\n" + ticket.getStatus() + " · " + ticket.getDate());
                row.setOnClickListener(v -> navigator.open(TicketView.class, "ticket_id", ticket.getId()));
                rows.addView(row);
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppPreferences prefs = new AppPreferences(this);
        AppUtil.prepareActivity(prefs, this);
        setContentView(R.layout.account_list);
        status = findViewById(R.id.account_status);
        rows = findViewById(R.id.account_rows);
        String userId = prefs.getUserId();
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
                onlineDAO.getTickets(userId, ticketsListener);
            }

            @Override
            public void onError(String error) {
                status.setText(error);
            }
        });
    }
}
