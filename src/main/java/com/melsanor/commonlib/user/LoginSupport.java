/*
 * Runs one-tap login through the JVerification SDK and falls back to the SMS login route. toLogin
 * checks that the SDK can verify, showQuickLogin builds a custom authorization page and calls
 * loginAuth, and a success result hands the token to startQuickLogin, which posts it to the
 * server. A server code of 1 stores the session in UserSession, then preloadData fetches course
 * and discover data and routes to /home/main. The singleton keeps the loading overlay mDialogView,
 * shown and hidden across these callbacks, and mHandler, which moves UI work back to the main
 * thread.
 */
package com.melsanor.commonlib.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.melsanor.commonlib.R;
import com.melsanor.commonlib.base.BaseApplication;
import com.melsanor.commonlib.base.BaseResp;
import com.melsanor.commonlib.data.discover.DiscoverRepository;
import com.melsanor.commonlib.data.discover.DiscoverResp;
import com.melsanor.commonlib.data.study.CourseRepository;
import com.melsanor.commonlib.data.study.CourseResp;
import com.melsanor.commonlib.statistic.UserProfileManger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppInfoUtil;
import unnamed.AppLogger;
import unnamed.ApiClient;
import unnamed.DpUtil;
import unnamed.FontUtil;
import unnamed.PageNavigator;
import unnamed.RouteRequest;
import unnamed.RouterManager;

public class LoginSupport {

    /**
     * Created lazily by get, and nothing else assigns it.
     */
    private static LoginSupport INSTANCE;

    private final String TAG = "LoginSupport";
    /**
     * The overlay View is held by the singleton, which outlives any page, hence the lint
     * suppression for a View reachable from a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private View mDialogView;
    /**
     * Bound to the main looper, so runnables posted from SDK or network callbacks touch views on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public LoginSupport() {
    }

    /**
     * Creates the shared instance on first call. mDialogView and mHandler live on this instance;
     * later logins reuse mHandler, and mDialogView until an authorization page has held it.
     */
    public static LoginSupport get() {
        if (INSTANCE == null) {
            INSTANCE = new LoginSupport();
        }
        return INSTANCE;
    }

    /**
     * Builds the header pinned top-center of the authorization page. A 150x50 dp logo sits 20 dp
     * from the top, the 22 sp tips text 40 dp below it, and a 295x100 dp welcome image 20 dp
     * lower, all stacked vertically.
     */
    private View getCustomView(final Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        pp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        linearLayout.setLayoutParams(pp);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.login_logo);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DpUtil.dpToPx(context, 150), DpUtil.dpToPx(context, 50));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = DpUtil.dpToPx(context, 20);
        linearLayout.addView(imageView, lp);

        TextView textView = new TextView(context);
        textView.setText(context.getText(R.string.quick_login_tips));
        textView.setTextSize(22);
        textView.setTextColor(0xFF1E203E);
        textView.setTypeface(FontUtil.getTypeface(context, R.font.pingfangsc_semibold));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.topMargin = DpUtil.dpToPx(context, 40);
        linearLayout.addView(textView, lp1);

        ImageView imageView1 = new ImageView(context);
        imageView1.setImageResource(R.drawable.login_welcome);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DpUtil.dpToPx(context, 295), DpUtil.dpToPx(context, 100));
        lp2.gravity = Gravity.CENTER_HORIZONTAL;
        lp2.topMargin = DpUtil.dpToPx(context, 20);
        linearLayout.addView(imageView1, lp2);

        // View.postDelayed holds this until the view is attached. So PageNavigator.back() runs
        // about 100 ms after the authorization page shows the header, not on a click.
        linearLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageNavigator.back();
            }
        }, 100);

        return linearLayout;

    }

    /**
     * Describes the full-screen portrait authorization page. The SDK widgets are placed with
     * bottom offsets set through the builder: privacy text 40, login button 142, slogan 204,
     * number field 223. The custom views use dp margins from the bottom: privacy links 20 dp,
     * other-number link 106 dp. Changing one value can make it overlap its neighbour.
     */
    private JVerifyUIConfig getFullScreenPortraitConfig(final Context context) {
        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();
        configBuilder.setNavTransparent(true);
        configBuilder.setNavReturnImgPath("btn_return");
        configBuilder.setNavReturnBtnWidth(16);
        configBuilder.setNavReturnBtnHeight(16);
        configBuilder.setLogoHidden(true);
        configBuilder.addCustomView(getCustomView(context), false, null);
        configBuilder.setNumberColor(0xFF1E203E);
        configBuilder.setNumberSize(25);
        configBuilder.setNumberTextBold(true);
        configBuilder.setNumberFieldOffsetBottomY(223);
        configBuilder.setSloganTextSize(12);
        configBuilder.setSloganTextColor(0xFF999999);
        configBuilder.setSloganBottomOffsetY(204);
        configBuilder.setLogBtnImgPath("selector_quick_login_button");
        configBuilder.setLogBtnTextColor(Color.WHITE);
        configBuilder.setLogBtnTextSize(18);
        configBuilder.setLogBtnText("本机号码一键登录");
        configBuilder.setLogBtnWidth(290);
        configBuilder.setLogBtnHeight(44);
        configBuilder.setLogBtnBottomOffsetY(142);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.bottomMargin = DpUtil.dpToPx(context, 106);
        TextView textView = new TextView(context);
        textView.setText("其他号码登录");
        textView.setTextColor(context.getResources().getColor(R.color.app_theme_color));
        textView.setTextSize(16);
        textView.setLayoutParams(layoutParams);
        // Taps on the other-number link route to /user/login, the same route toPhoneNumberLogin
        // and toLogin use.
        configBuilder.addCustomView(textView, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                RouterManager.getInstance().route("/user/login").navigate();
            }
        });

        // Privacy设置
        configBuilder.setPrivacyState(true);
        // The privacy state is set true while its checkbox is hidden, so the page shows no box for
        // the user to toggle.
        configBuilder.setPrivacyCheckboxHidden(true);
        configBuilder.setPrivacyWithBookTitleMark(true);
        configBuilder.setPrivacyTextCenterGravity(true);
        configBuilder.setAppPrivacyColor(0xFF999999, 0xFF555555);
        // Only the lead-in text goes to the SDK. The linked agreement and policy titles come from
        // the separate row built by getPrivacyView.
        configBuilder.setPrivacyText("登录即表明您已阅读", "", "", "");
        configBuilder.setPrivacyTextSize(12);
        configBuilder.setPrivacyOffsetY(40);
        configBuilder.setPrivacyTextWidth(300);
        configBuilder.addCustomView(getPrivacyView(context), false, null);

        // Passes the shared overlay into the page so the login callbacks can show and hide it
        // later.
        configBuilder.addCustomView(createDialogView(context), false, null);

        return configBuilder.build();
    }

    /**
     * Builds a horizontal row of four texts anchored bottom-center 20 dp up. The two titled texts
     * open the /web/web route with a web_title and a web_url read from string resources, the same
     * extra names WebActivity2's injector reads.
     */
    private View getPrivacyView(final Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.bottomMargin = DpUtil.dpToPx(context, 20);
        linearLayout.setLayoutParams(lp);

        TextView textView_pre = new TextView(context);
        textView_pre.setText("及");
        textView_pre.setTextSize(12);
        textView_pre.setTextColor(0xFF999999);
        linearLayout.addView(textView_pre);

        TextView textView1 = new TextView(context);
        textView1.setText("《用户服务协议》");
        textView1.setTextSize(12);
        textView1.setTextColor(0xFF555555);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteRequest request = RouterManager.getInstance().route("/web/web");
                request.withString("web_title", "用户协议");
                request.withString("web_url", context.getString(R.string.user_protocol_url));
                request.navigate();
            }
        });
        linearLayout.addView(textView1);

        TextView textView_between = new TextView(context);
        textView_between.setText("、");
        textView_between.setTextSize(12);
        textView_between.setTextColor(0xFF555555);
        linearLayout.addView(textView_between);

        TextView textView2 = new TextView(context);
        textView2.setText("《隐私政策》");
        textView2.setTextSize(12);
        textView2.setTextColor(0xFF555555);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteRequest request = RouterManager.getInstance().route("/web/web");
                request.withString("web_title", "隐私政策");
                request.withString("web_url", context.getString(R.string.privacy_policy_url));
                request.navigate();
            }
        });
        linearLayout.addView(textView2);

        return linearLayout;
    }

    /**
     * The overlay is kept on the singleton and inflated again once an earlier authorization page
     * has held it, then reset to INVISIBLE on each build, since an earlier login may have left it
     * shown.
     */
    private View createDialogView(final Context context) {
        // A View can have only one parent, so an overlay still attached to an earlier page cannot
        // be added again and is replaced by a fresh inflation.
        if (mDialogView == null || mDialogView.getParent() != null) {
            mDialogView = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mDialogView.setLayoutParams(layoutParams);
            mDialogView.setVisibility(View.INVISIBLE);
        }
        mDialogView.setVisibility(View.INVISIBLE);
        return mDialogView;
    }

    /**
     * setCustomUIWithConfig runs before loginAuth so the page it opens uses this freshly built
     * config, including a new header and privacy row on each call.
     */
    private void showQuickLogin(final Context context) {
        UserProfileManger.get().statisticQuickLogin();
        JVerificationInterface.setCustomUIWithConfig(getFullScreenPortraitConfig(context));
        LoginSettings settings = new LoginSettings();
        // Auto-finish is off, so the page is not closed automatically and stays open under the
        // overlay while the token is exchanged. The auth call times out after 3 * 1000 = 3000 ms.
        settings.setAutoFinish(false);
        settings.setTimeout(3 * 1000);
        JVerificationInterface.loginAuth(context, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // The overlay is shown for every result. The 6001 branch hides it again before
                // falling back, and other codes hide it too.
                mDialogView.setVisibility(View.VISIBLE);
                // On 6000, content carries the token passed to startQuickLogin. On 6001, a toast
                // appears and SMS login follows. Other codes are logged.
                if (code == 6000) {
                    // The action is counted for both 6000 and 6001, but not for other codes.
                    UserProfileManger.get().statisticQuickLoginAction();
                    startQuickLogin(content);
                } else if (code == 6001) {
                    mDialogView.setVisibility(View.INVISIBLE);
                    UserProfileManger.get().statisticQuickLoginAction();
                    Toast.makeText(context, "一键登录唤起失败，请用短信登录", Toast.LENGTH_SHORT).show();
                    // Posted on mHandler, the SMS route opens 1500 ms after the toast appears, on
                    // the main thread.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toPhoneNumberLogin();
                        }
                    }, 1500);
                } else {
                    mDialogView.setVisibility(View.INVISIBLE);
                    AppLogger.debug(TAG, "code=" + code + ", token=" + content + " ,operator=" + operator);
                }
            }
        });
    }

    /**
     * Builds the quick-login request from the app version name, the fixed system string android,
     * the device model and the SDK token. It then subscribes on an IO thread without observeOn, so
     * its callbacks stay off the main thread.
     */
    private void startQuickLogin(String loginToken) {
        LoginApi loginApi = ApiClient.getRetrofit().create(LoginApi.class);
        QuickLoginReq quickLoginReq = new QuickLoginReq();
        quickLoginReq.setClientVersion(AppInfoUtil.getVersionName(BaseApplication.getInstance()));
        quickLoginReq.setClientSystem("android");
        quickLoginReq.setClientModel(Build.MODEL);
        quickLoginReq.setLoginToken(loginToken);
        loginApi.quickLogin(quickLoginReq).subscribeOn(Schedulers.io()).subscribe(new Observer<BaseResp<QuickLoginResp>>() {

            @Override
            public void onError(Throwable e) {
                // The throwable's message is only logged. The user sees a fixed retry message
                // through loginFailed.
                AppLogger.error(e.getMessage());
                loginFailed("网络异常，请重试");
            }

            @Override
            public void onNext(BaseResp<QuickLoginResp> baseResp) {
                // Only code 1 stores the session and continues to preloading. Other codes and
                // errors hide the overlay and show why.
                if (baseResp.getCode() == 1) {
                    QuickLoginResp resp = baseResp.getData();
                    UserSession.get().login(resp.getSessionId(), resp.getSessionKey(), resp.getUserId(),
                            resp.getNickname(), resp.getAvatarUrl(), resp.getUserRole(), resp.isFirstBind(), resp.getMobile(), "");
                    // The overlay stays visible until preloadData's callbacks hide it.
                    preloadData();
                } else {
                    loginFailed(baseResp.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable subscription) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Called from network callbacks off the main thread, so the overlay change and toast are
     * posted to mHandler. The application context lets the toast show without a page context.
     */
    private void loginFailed(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDialogView.setVisibility(View.INVISIBLE);
                Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void toPhoneNumberLogin() {
        RouterManager.getInstance().route("/user/login").navigate();
    }

    /**
     * zip pairs one course response with one discover response, and the combined value is ignored.
     * Either outcome hides the overlay and routes to /home/main: if both succeed onComplete fires,
     * and if either request fails onError fires instead, so a failed preload still opens the home
     * page. Both paths use mDialogView, so showQuickLogin must have built it first.
     */
    public void preloadData() {
        //预先请求课程和发现页数据
        Observable.zip(CourseRepository.get().getCourses(),
                DiscoverRepository.get().getDiscovers(),
                new BiFunction<BaseResp<CourseResp>, BaseResp<DiscoverResp>, Object>() {
                    @Override
                    public Object apply(BaseResp<CourseResp> courseRespBaseResp, BaseResp<DiscoverResp> discoverRespBaseResp) throws Exception {
                        return true;
                    }
                })
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(Object obj) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDialogView.setVisibility(View.INVISIBLE);
                        RouterManager.getInstance().route("/home/main").navigate();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        mDialogView.setVisibility(View.INVISIBLE);
                        RouterManager.getInstance().route("/home/main").navigate();
                    }
                });
    }

    /**
     * Opens one-tap login when the SDK reports it can verify on this device. Otherwise it routes
     * to /user/login and then calls PageNavigator.back.
     */
    public void toLogin(Context context) {
        if (JVerificationInterface.checkVerifyEnable(context)) {
            showQuickLogin(context);
        } else {
            RouterManager.getInstance().route("/user/login").navigate();
            PageNavigator.back();
        }
    }

}
