package ir.almelix.mpapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Quiz;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import storage.AppPreferences;
import storage.AppTypefaces;

import java.util.HashMap;
import java.util.Map;

/**
 * A quiz (extra "quiz_id", else the first): one group of options per question; the answers are
 * sent and the engine's score is shown.
 */
public class QuizActivity extends AppCompatActivity implements QuizScreenListener, QuizResponseHandler {
    public OnlineDAO onlineDAO;
    public TextView status;
    public LinearLayout rows;
    public Button submitButton;
    public String userId;
    public String quizId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppPreferences prefs = new AppPreferences(this);
        AppUtil.prepareActivity(prefs, this);
        setContentView(R.layout.account_list);
        status = findViewById(R.id.account_status);
        rows = findViewById(R.id.account_rows);
        submitButton = findViewById(R.id.account_submit);
        userId = prefs.getUserId();
        quizId = getIntent().getStringExtra("quiz_id");
        if (quizId == null) {
            quizId = "1";
        }
        if (userId.isEmpty()) {
            status.setText(R.string.account_signed_out);
            return;
        }
        status.setText(R.string.account_loading);
        submitButton.setOnClickListener(v -> submit());
        AppTypefaces store = new AppTypefaces(this);
        RootConfig rootConfig = store.getRootConfig();
        store.close();
        onlineDAO = new OnlineDAO(rootConfig.getAppText(), rootConfig.getAppConfig(), this, new OnlineDAO.CompleteCallback() {
            @Override
            public void onComplete() {
                onlineDAO.getQuiz(userId, quizId, QuizActivity.this);
            }

            @Override
            public void onError(String error) {
                status.setText(error);
            }
        });
    }

    // question id -> chosen option id, for the questions answered
    public void submit() {
        Map<String, String> answers = new HashMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            if (child instanceof RadioGroup && ((RadioGroup) child).getCheckedRadioButtonId() != View.NO_ID) {
                View chosen = child.findViewById(((RadioGroup) child).getCheckedRadioButtonId());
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
            TextView title = (TextView) getLayoutInflater().inflate(R.layout.account_row, rows, false);
            title.setText(question.getTitle());
            rows.addView(title);
            RadioGroup group = new RadioGroup(this);
            group.setTag(question.getId());
            for (Quiz.Option option : question.getOptions()) {
                RadioButton button = new RadioButton(this);
                button.setId(View.generateViewId());
                button.setTag(option.getId());
                button.setText(option.getTitle());
                group.addView(button);
            }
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
