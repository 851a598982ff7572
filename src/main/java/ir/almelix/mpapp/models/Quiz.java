/*
 * Describes a quiz as a title and a list of questions, each question with its own list of options;
 * fromJson hands the whole tree to ModelJson, which fills the nested Question and Option lists.
 */
package ir.almelix.mpapp.models;

import java.util.ArrayList;
import java.util.List;

public class Quiz {
    public String title = "";

    public static Quiz fromJson(String json) {
        return ModelJson.parse(json, Quiz.class);
    }

    public String getTitle() {
        return title;
    }

    public List<Question> questions = new ArrayList<>();

    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * Starts with an empty options list, so getOptions on a freshly built Question can be iterated
     * at once.
     */
    public static class Question {
        public String id = "";
        public String title = "";
        public List<Option> options = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<Option> getOptions() {
            return options;
        }
    }

    public static class Option {
        public String id = "";
        public String title = "";

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
