/*
 * Wraps bytes and a file name as the multipart part the upload expects.
 */
package com.melsanor.commonlib.data.file;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A JPEG to upload, under its file name.
 */
public class FileReq {

    private final String fileName;
    private final byte[] data;

    public FileReq(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }

    /**
     * The part is named "file" and carries fileName as its file name. It sends the bytes
     * unchanged, typed as image/jpeg.
     */
    public MultipartBody.Part createFilePart() {
        return MultipartBody.Part.createFormData("file", fileName,
                RequestBody.create(MediaType.parse("image/jpeg"), data));
    }
}
