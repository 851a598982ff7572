/*
 * Lists the user's sign-in sessions: request passes the user id to onlineDAO.getSessions with this
 * screen as listener, and the answer either fills one row per session or puts the error text in
 * the status line.
 */
package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.models.Session;
import ir.almelix.mpapp.models.SimpleError;

import java.util.List;

/**
 * The devices the signed-in user has signed in on.
 */
public class SessionListActivity extends AccountScreen implements OnlineDAO.SessionListListener {

    @Override
    protected void request(String userId) {
        onlineDAO.getSessions(userId, this);
    }

    @Override
    public void onError(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    @Override
    public void onSuccess(List<Session> sessions) {
        // The status line is cleared when there are sessions, so it shows only the empty notice
        // and never sits above rows.
        status.setText(sessions.isEmpty() ? getString(R.string.account_empty) : "");
        for (Session session : sessions) {
            addRow(session.getDeviceName() + "\n" + session.getDate());
        }
    }
}
