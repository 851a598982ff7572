package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.dataproviders.OnlineDAO;

/**
 * What QuizActivityResponseCallback reports the engine's answer to submitted quiz answers to.
 */
public interface QuizResponseHandler extends OnlineDAO.ResponseCallback {
}
