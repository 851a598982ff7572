package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.models.TicketReply;

import java.util.List;

/**
 * What TicketReplyListCallback reports a ticket's replies to.
 */
public interface TicketRepliesView {
    void onError(SimpleError error);

    void onSuccess(List<TicketReply> replies);
}
