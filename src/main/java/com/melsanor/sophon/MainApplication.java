/*
 * Sets up the process when the application starts. It runs the startup configuration steps, then
 * initializes the share/link SDK, WeChat registration, the user session, services, the two local
 * databases, push, statistics and the verification SDK, in that order on every launch. It then
 * registers activity lifecycle callbacks that report two login activities, matched by simple class
 * name, to LoginSupportFlutter as they are created, resumed and destroyed. Last, it installs a
 * scene-restore listener that reads a news id out of an incoming link path, keeps it in the static
 * pendingNewsId and posts a navigation event.
 */
package com.melsanor.sophon;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.mob.MobSDK;
import com.mob.moblink.MobLink;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;
import com.melsanor.commonlib.base.BaseApplication;
import com.melsanor.commonlib.config.CommonConfigUtil;
import com.melsanor.commonlib.statistic.UserProfileManger;
import com.melsanor.commonlib.user.LoginSupportFlutter;
import com.melsanor.commonlib.user.UserSession;
import com.melsanor.commonlib.wechat.WeChatSupport;
import com.melsanor.practice.data.local.PracticeDatabase;
import com.melsanor.tab.exercise.data.local.ExerciseDatabase;
import com.melsanor.user.config.UserConfig;

import unnamed.EventBus;
import unnamed.LinkInitializer;
import unnamed.PushInitializer;
import unnamed.ServiceInitializer;
import unnamed.StartupConfig;
import unnamed.ThirdPartyInitializer;

public class MainApplication extends BaseApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        // The three StartupConfig steps run in this fixed order before any SDK below is
        // initialized.
        StartupConfig.preInit();
        StartupConfig.configure();
        StartupConfig.init(this);

        MobSDK.init(this);
        WeChatSupport.get().registerToWeChat(getApplicationContext());

        ThirdPartyInitializer.init(this);

        // Initialize UserSession
        UserSession.get().init(this);

        ServiceInitializer.get().init(this);
        PracticeDatabase.init(this);
        ExerciseDatabase.init(this);
        CommonConfigUtil.getInstance().registerConfigClass(UserConfig.class);

        PushInitializer.init(this);
        UserProfileManger.init(this);
        JVerificationInterface.setDebugMode(false);
        JVerificationInterface.init(this);

        // Only two login screens are tracked, so LoginSupportFlutter always holds the one
        // currently on screen, or none once it is destroyed.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        // The match uses the simple class name only, so a class with the same
                        // simple name in any package is treated the same way.
                        String name = activity.getClass().getSimpleName();
                        if (TextUtils.equals("LoginAuthActivity", name)) {
                            LoginSupportFlutter.get().setCurrentActivity(activity);
                        }else if (TextUtils.equals("CtLoginActivity", name)) {
                            LoginSupportFlutter.get().setCurrentActivity(activity);
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        String name = activity.getClass().getSimpleName();
                        if (TextUtils.equals("LoginAuthActivity", name)) {
                            LoginSupportFlutter.get().clearCurrentActivity();
                        }else if (TextUtils.equals("CtLoginActivity", name)) {
                            LoginSupportFlutter.get().clearCurrentActivity();
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        String name = activity.getClass().getSimpleName();
                        if (TextUtils.equals("LoginAuthActivity", name)) {
                            LoginSupportFlutter.get().setActivityResumed();
                        }else if (TextUtils.equals("CtLoginActivity", name)) {
                            LoginSupportFlutter.get().setActivityResumed();
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }
                }
        );

        LinkInitializer.init(this);
        // Registered after LinkInitializer.init, so restored link scenes go to
        // SceneRestoreListener below.
        MobLink.setRestoreSceneListener(new SceneRestoreListener());
    }


    /**
     * Shared with FlutterBridgeActivity.navigateToNewsDetail, which reads it again later. It stays
     * set after posting, so later reads see the last id restored.
     */
    public static String pendingNewsId;

    /**
     * Handles only news-detail links. Both "newsDetail" and "newsId" must appear in the path, and
     * other paths are ignored.
     */
    public class SceneRestoreListener implements RestoreSceneListener {
        @Override
        public Class<? extends Activity> willRestoreScene(Scene scene) {
            String path = scene.getPath();
            // The id is taken as the digits after the first "=". For example,
            // "/newsDetail?newsId=42&from=share" splits into ["/newsDetail?newsId", "42&from",
            // "share"], so pendingNewsId is "42" and 42 is posted. An id with no digits posts nothing.
            if(path.contains("newsDetail")&&path.contains("newsId")){
                String[] str= path.split("=");
                pendingNewsId = str[1].replaceAll("\\D.*", "");
                if(!TextUtils.isEmpty(pendingNewsId)){
                    // Posts the id right away under "nav_to_news_detail", the same event that
                    // FlutterBridgeActivity.navigateToNewsDetail posts after a delay.
                    EventBus.get().post("nav_to_news_detail", Integer.parseInt(pendingNewsId));
                }
            }
            // 返回null表示无需跳转页面，此参数表示你想调起的页面
            return null;
        }

        @Override
        public void completeRestore(Scene scene) {
        }

        @Override
        public void notFoundScene(Scene scene) {
        }
    }
}
