/*
 * Sends feedback text, optionally with images, and reports the result as a Boolean on
 * submitLiveData. Each image bitmap is compressed to JPEG bytes and uploaded through FileApi. When
 * there are images, all uploads are zipped together, their returned link URLs become the request's
 * image URLs, and only then is FeedbackApi called. Without images, the text goes straight to
 * FeedbackApi. The work is subscribed on the io scheduler, so results are posted rather than set.
 */
package com.melsanor.user.feedback;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.melsanor.commonlib.base.BaseResp;
import com.melsanor.commonlib.base.BaseViewModel;
import com.melsanor.commonlib.base.LifecycleObserver;
import com.melsanor.commonlib.data.file.FileApi;
import com.melsanor.commonlib.data.file.FileReq;
import com.melsanor.commonlib.data.file.FileResp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import unnamed.CollectionUtil;
import unnamed.FeedbackApi;
import unnamed.ImageEntry;
import unnamed.ApiClient;
import unnamed.AppLogger;

public class FeedbackViewModel extends BaseViewModel {

    public MutableLiveData<Boolean> submitLiveData;

    public FeedbackViewModel() {
        submitLiveData = new MutableLiveData<>();
    }

    /**
     * Compresses to JPEG at quality 50 into memory and logs the byte count; a null bitmap yields
     * null instead of bytes.
     */
    private byte[] convertBitmap2Bytes(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos );

            byte[] bytes = baos.toByteArray();
            AppLogger.debug("submitFeedback", "baos length = " + bytes.length);
            return bytes;
        }
        return null;
    }

    /**
     * Uploads a single entry on its own and only logs the outcome; submitFeedbacks builds its own
     * uploads instead. A null entry is ignored.
     */
    public void uploadFile(ImageEntry entry) {
        if (entry != null) {
            FileApi fileApi = ApiClient.getRetrofit().create(FileApi.class);

            Observable<BaseResp<FileResp>> fileObservable = fileApi.uploadFile(new FileReq(entry.getFileName(), convertBitmap2Bytes(entry.getBitmap())).createFilePart());
            fileObservable.subscribeOn(Schedulers.io()).subscribe(new LifecycleObserver<FileResp>(this) {
                @Override
                public void onSuccess(FileResp fileResp) {
                    super.onSuccess(fileResp);

                    AppLogger.info("submitFeedback", "onSuccess(), value = " + fileResp);
                }

                @Override
                public void onError(String message) {
                    super.onError(message);

                    AppLogger.info("submitFeedback", "onError(), message = " + message);
                }
            });
        }
    }

    public void submitFeedbacks(final String content, List<ImageEntry> imageEntries) {
        // A null or empty image list falls through to the text-only branch below.
        if (CollectionUtil.isNotEmpty(imageEntries)) {
            final List<Observable<BaseResp<FileResp>>> observables = new ArrayList<>();
            final FileApi fileApi = ApiClient.getRetrofit().create(FileApi.class);
            final FeedbackApi feedbackApi = ApiClient.getRetrofit().create(FeedbackApi.class);

            for (ImageEntry entry : imageEntries) {
                // Wrapping each entry in just(...).flatMap defers compression and the upload call
                // until the zip subscribes, so nothing is sent while the list is being built.
                Observable<BaseResp<FileResp>> fileObservable = Observable.just(entry).flatMap(new Function<ImageEntry, Observable<BaseResp<FileResp>>>() {
                    @Override
                    public Observable<BaseResp<FileResp>> apply(ImageEntry entry) throws Exception {
                        FileReq fileReq = new FileReq(entry.getFileName(), convertBitmap2Bytes(entry.getBitmap()));
                        return fileApi.uploadFile(fileReq.createFilePart());
                    }
                });

                observables.add(fileObservable);
            }

            // zip waits for one response from every upload and passes them in list order, so the
            // URLs follow the order of imageEntries; for example, three images give a
            // three-element array and three URLs.
            Observable.zip(observables, new Function<Object[], FeedbackReq>() {
                @Override
                public FeedbackReq apply(Object[] objects) throws Exception {
                    FeedbackReq feedbackReq = new FeedbackReq();
                    feedbackReq.setFeedback(content);
                    if (objects != null && objects.length > 0) {
                        List<String> urlList = new ArrayList<>(objects.length);
                        for (Object o : objects) {
                            // Elements that are not BaseResp are skipped, so the URL list can be
                            // shorter than the array.
                            if (o instanceof BaseResp) {
                                String url = ((BaseResp<FileResp>) o).getData().getLinkUrl();
                                urlList.add(url);
                            }
                        }
                        feedbackReq.setImgUrls(urlList);
                    }
                    return feedbackReq;
                }
            }).subscribeOn(Schedulers.io()).flatMap(new Function<FeedbackReq, Observable<BaseResp>>() {
                @Override
                public Observable<BaseResp> apply(FeedbackReq feedbackReq) throws Exception {
                    // The feedback request is sent only after every upload has answered and the
                    // URL list is built.
                    return feedbackApi.submitFeedback(feedbackReq);
                }
            }).subscribe(new LifecycleObserver<Object>(this) {
                @Override
                public void onError(String message) {
                    super.onError(message);
                    AppLogger.info("submitFeedback", "onError(),  " + message);
                    // False makes FeedBackActivity show its server-error toast and keep the form.
                    submitLiveData.postValue(false);
                }

                @Override
                public void onSuccess(Object value) {
                    super.onSuccess(value);
                    submitLiveData.postValue(true);
                }
            });
        } else {
            // Text-only request: no image URLs are set.
            FeedbackReq feedbackReq = new FeedbackReq();
            feedbackReq.setFeedback(content);

            FeedbackApi feedbackApi = ApiClient.getRetrofit().create(FeedbackApi.class);
            feedbackApi.submitFeedback(feedbackReq).subscribeOn(Schedulers.io()).subscribe(new LifecycleObserver<Object>(this) {
                @Override
                public void onError(String message) {
                    super.onError(message);
                    AppLogger.info("submitFeedback", "onError(),  " + message);
                    submitLiveData.postValue(false);
                }

                @Override
                public void onSuccess(Object value) {
                    super.onSuccess(value);
                    submitLiveData.postValue(true);
                }
            });
        }
    }
}
