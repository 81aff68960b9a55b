package com.melsanor.live.data;

import java.util.List;

/**
 * The tags an evaluation can pick from.
 */
public class LiveEvaluationTagsResp {
    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }
}
