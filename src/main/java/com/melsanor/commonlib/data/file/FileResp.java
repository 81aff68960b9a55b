package com.melsanor.commonlib.data.file;

/**
 * An uploaded file: the link it is served under.
 */
public class FileResp {
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }
}
