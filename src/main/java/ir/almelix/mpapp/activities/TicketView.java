/*
 * Loads a ticket, then its replies, in two calls. request fetches the ticket. Its success writes
 * the ticket into the status line and only then asks for the replies, which arrive as rows below
 * that text.
 */
package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.models.Ticket;
import ir.almelix.mpapp.models.TicketReply;

import java.util.List;

/**
 * One support ticket (extra "ticket_id") and, once it is shown, its replies.
 */
public class TicketView extends AccountScreen implements TicketRepliesView {
    /**
     * Kept from request so the later replies call asks about the same ticket.
     */
    public String ticketId;

    @Override
    protected void request(String userId) {
        ticketId = getIntent().getStringExtra("ticket_id");
        onlineDAO.getTicket(userId, ticketId, this);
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
        // A failure to load replies becomes a row, so the ticket text already in the status line
        // stays visible.
        addRow(error.getErrorMessage());
    }

    @Override
    public void onSuccess(List<TicketReply> replies) {
        for (TicketReply reply : replies) {
            addRow(reply.getAuthor() + " · " + reply.getDate() + "\n" + reply.getText());
        }
    }
}
