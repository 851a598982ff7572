package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.dataproviders.OnlineDAO;

/**
 * What QuizCallback reports a loaded quiz to.
 */
public interface QuizScreenListener extends OnlineDAO.QuizListener {
}
