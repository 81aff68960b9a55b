/*
 * Retrofit endpoint that posts a FeedbackReq as the request body to feedback/submit and emits the
 * BaseResp.
 */
package unnamed;

import com.melsanor.commonlib.base.BaseResp;
import com.melsanor.user.feedback.FeedbackReq;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedbackApi {

    @POST("feedback/submit")
    Observable<BaseResp> submitFeedback(@Body FeedbackReq req);
}
