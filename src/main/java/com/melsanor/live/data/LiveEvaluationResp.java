package com.melsanor.live.data;

import java.util.List;

/**
 * The user's evaluation of a live course, if there is one.
 */
public class LiveEvaluationResp {
    private boolean hasEvaluation;
    private int score;
    private String content;
    private List<String> tags;

    public boolean isHasEvaluation() {
        return hasEvaluation;
    }

    public int getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public List<String> getTags() {
        return tags;
    }
}
