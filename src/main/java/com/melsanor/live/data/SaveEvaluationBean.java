package com.melsanor.live.data;

import java.util.List;

/**
 * An evaluation to save: the lesson, a score of 1 to 5, a comment and the picked tags.
 */
public class SaveEvaluationBean {
    private int lessonId;
    private final int score;
    private final String content;
    private final List<String> tags;

    public SaveEvaluationBean(int score, String content, List<String> tags) {
        this.score = score;
        this.content = content;
        this.tags = tags;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }
}
