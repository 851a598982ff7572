package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.models.Ticket;
import ir.almelix.mpapp.models.SimpleError;
import navigation.Navigator;

import java.util.List;

/**
 * The signed-in user's support tickets; a row opens the ticket (TicketView).
 */
public class TicketsActivity extends AccountScreen {
    /**
     * What TicketListResponseCallback reports a ticket list to. Java does not let a class
     * implement an interface nested in itself, so the screen answers through ticketsListener.
     */
    public interface TicketsActivityListener {
        void onError(SimpleError error);

        void onSuccess(List<Ticket> tickets);
    }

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
                addRow(ticket.getTitle() + "\n" + ticket.getStatus() + " · " + ticket.getDate())
                        .setOnClickListener(v -> navigator.open(TicketView.class, "ticket_id", ticket.getId()));
            }
        }
    };

    @Override
    protected void request(String userId) {
        onlineDAO.getTickets(userId, ticketsListener);
    }
}
