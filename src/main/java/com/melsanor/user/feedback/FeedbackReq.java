package com.melsanor.user.feedback;

import java.util.List;

/**
 * A feedback: its text and the links of its uploaded images.
 */
public class FeedbackReq {
    private String feedback;
    private List<String> imgUrls;

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }
}
