/*
 * Declares the upload as a multipart POST whose single part is built by FileReq.createFilePart.
 */
package com.melsanor.commonlib.data.file;

import com.melsanor.commonlib.base.BaseResp;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileApi {

    @Multipart
    @POST("file/upload")
    Observable<BaseResp<FileResp>> uploadFile(@Part MultipartBody.Part file);
}
