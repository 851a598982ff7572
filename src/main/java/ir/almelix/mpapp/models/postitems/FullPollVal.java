/*
 * Holds a poll: its question, the subscriptions a vote needs, the user's vote and each option with
 * its vote count, all parsed through ModelJson.
 */
package ir.almelix.mpapp.models.postitems;

import ir.almelix.mpapp.models.ModelJson;

import java.util.ArrayList;
import java.util.List;

public class FullPollVal {
    public static FullPollVal fromJson(String json) {
        return ModelJson.parse(json, FullPollVal.class);
    }

    public String id = "";
    public String question = "";
    // comma-separated ids of the subscriptions a vote needs; "" for a free poll
    public String subscribeIds = "";
    // the option the user voted for, "" before a vote
    public String userVote = "";
    /**
     * Starts empty, so getTotalVotes on a poll without options returns 0.
     */
    public List<Option> options = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getSubscribeIds() {
        return subscribeIds;
    }

    public String getUserVote() {
        return userVote;
    }

    public List<Option> getOptions() {
        return options;
    }

    /**
     * Adds up the options' vote counts on each call rather than storing a total, e.g. options with
     * 3, 5 and 0 votes give 8.
     */
    public int getTotalVotes() {
        int total = 0;
        for (Option option : options) total += option.votes;
        return total;
    }

    public static class Option {
        public String id = "";
        public String title = "";
        public int votes;
    }
}
