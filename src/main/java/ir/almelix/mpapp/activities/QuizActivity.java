/*
 * Runs a quiz in two round trips. request loads the quiz named by quiz_id, and onSuccess(Quiz)
 * adds a title row and a RadioGroup for each question, with question and option ids kept in view
 * tags. submit reads those groups back into a map and sends it; the engine's answer comes to
 * onSuccess(Bs5Response). The activity is both the quiz listener and the response handler, and the
 * submit button appears only once a quiz has loaded.
 */
package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Quiz;
import ir.almelix.mpapp.models.SimpleError;

import java.util.HashMap;
import java.util.Map;

/**
 * A quiz (extra "quiz_id", else the first): one group of options per question; the answers are
 * sent and the engine's score is shown.
 */
public class QuizActivity extends AccountScreen implements QuizScreenListener, QuizResponseHandler {
    public Button submitButton;
    public String quizId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        submitButton = findViewById(R.id.account_submit);
        submitButton.setOnClickListener(v -> submit());
    }

    @Override
    protected void request(String userId) {
        quizId = getIntent().getStringExtra("quiz_id");
        if (quizId == null) {
            // With no quiz_id extra, quiz "1" is requested.
            quizId = "1";
        }
        onlineDAO.getQuiz(userId, quizId, this);
    }

    // question id -> chosen option id, for the questions answered
    public void submit() {
        Map<String, String> answers = new HashMap<>();
        // Title rows fail the instanceof check and are skipped. Only groups with a checked button
        // add an entry, so unanswered questions are left out: three questions with two answered
        // give two entries.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            if (child instanceof RadioGroup && ((RadioGroup) child).getCheckedRadioButtonId() != View.NO_ID) {
                View chosen = child.findViewById(((RadioGroup) child).getCheckedRadioButtonId());
                // The keys are the question ids set as group tags in onSuccess(Quiz); the values
                // are the chosen option ids from the button tags.
                answers.put((String) child.getTag(), (String) chosen.getTag());
            }
        }
        onlineDAO.sendQuizAnswers(userId, quizId, answers, this);
    }

    @Override
    public void onError(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    @Override
    public void onSuccess(Quiz quiz) {
        status.setText(quiz.getTitle());
        for (Quiz.Question question : quiz.getQuestions()) {
            addRow(question.getTitle());
            RadioGroup group = new RadioGroup(this);
            group.setTag(question.getId());
            for (Quiz.Option option : question.getOptions()) {
                RadioButton button = new RadioButton(this);
                // Each button needs a unique id, because RadioGroup reports the checked button by
                // id and submit finds it again with findViewById.
                button.setId(View.generateViewId());
                button.setTag(option.getId());
                button.setText(option.getTitle());
                group.addView(button);
            }
            // The group goes straight after its question's title row, so every question reads
            // title then options.
            rows.addView(group);
        }
        submitButton.setVisibility(View.VISIBLE);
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
