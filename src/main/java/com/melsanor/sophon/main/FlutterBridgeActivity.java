/*
 * Main Flutter activity that connects native SDK events to Flutter. In onCreate it sets up the
 * window, creates the SplashViewModel, and registers itself as the statistics event manager. It
 * also registers a non-exported receiver for the WeChat auth broadcast and a push receiver, then
 * reads any url from the push intent into pendingUrl. onDestroy undoes those registrations and
 * releases the audio plugin. configureFlutterEngine creates the plugin channel, makes a
 * CourseAudioPlugin its method handler and binds EventBus to the engine. Playlist and play-mode
 * changes from the plugin are applied to the inherited audio observer. The pending news id and
 * push url are posted after a two-second delay.
 */
package com.melsanor.sophon.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.mob.pushsdk.MobPushUtils;
import com.melsanor.commonlib.audio.AudioItem;
import com.melsanor.commonlib.config.CommonConfigUtil;
import com.melsanor.commonlib.data.config.ConfigRepository;
import com.melsanor.commonlib.data.discover.DiscoverRepository;
import com.melsanor.commonlib.data.study.CourseRepository;
import com.melsanor.commonlib.statistic.UserProfileManger;
import com.melsanor.commonlib.user.UserSession;
import com.melsanor.sophon.MainApplication;
import com.melsanor.sophon.splash.SplashViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import unnamed.ActivityHelper;
import unnamed.CourseAudioPlugin;
import unnamed.CourseNavigator;
import unnamed.EventBus;
import unnamed.FlutterEngineHolder;
import unnamed.PluginChannel;

public class FlutterBridgeActivity extends CustomFlutterActivity implements UserProfileManger.StatisticEventManager, CourseAudioPlugin.OnCourseAudioListener, SceneRestorable {

    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    public WeChatAuthReceiver authReceiver;
    /**
     * Assigned inside registerPushReceiver so onDestroy removes exactly the receiver that was
     * added.
     */
    public MobPushReceiver pushReceiver;
    public PluginChannel channel;
    public CourseAudioPlugin audioPlugin;
    /**
     * Filled from the launch intent's push payload in onCreate and posted later by
     * navigateToPushUrl.
     */
    public String pendingUrl;
    /**
     * Acts only on successful auth broadcasts. It records the success statistic, then passes a
     * non-empty code to the audio plugin's onWeChatAuthCode. A failure broadcast or an empty code
     * leads to no further action.
     */
    public class WeChatAuthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action.we.chat.oauth")) {
                if (intent.getBooleanExtra("auth_success", false)) {
                    UserProfileManger.get().statisticWeChatAuthSuccess();
                    String code = intent.getStringExtra("key_code");
                    if (TextUtils.isEmpty(code)) {
                        return;
                    }
                    // audioPlugin is set in configureFlutterEngine, so this relies on the engine
                    // having been configured before the broadcast arrives.
                    getAudioPlugin(FlutterBridgeActivity.this).onWeChatAuthCode(code);
                }
            }
        }
    }
    public SplashViewModel splashViewModel;

    @Override
    public AudioItem getAudioItem() {
        return getCurrentAudio();
    }

    public void loadHomeData() {
        // zip emits only after each of the four requests has produced an item. The combiner just
        // returns true, and every observer method is empty, so results and errors are both dropped
        // here.
        Observable.zip(CourseRepository.get().getCourses(),
                        DiscoverRepository.get().getDiscovers(),
                        DiscoverRepository.get().getBanners(),
                        DiscoverRepository.get().getSuggestionTabs(),
                        (courses, discovers, banners, suggestionTabs)->{
                    return true;})
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean o) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Runs the post-splash work. Logged-in users load home data, while others fetch the config
     * instead, and the common config is updated in both cases.
     */
    public void initAfterSplash() {

        splashViewModel.initJVerifier(this,5000);

        if (UserSession.get().isLogin()) {
            loadHomeData();
        } else {
            ConfigRepository.get().getConfig();
        }

        CommonConfigUtil.getInstance().updateCommonConfig();
    }

    /**
     * Static accessors let the anonymous Runnable and inner receiver reach these fields through
     * the outer instance.
     */
    public static String getPendingUrl(FlutterBridgeActivity flutterBridgeActivity) {
        return flutterBridgeActivity.pendingUrl;
    }

    public static CourseAudioPlugin getAudioPlugin(FlutterBridgeActivity flutterBridgeActivity) {
        return flutterBridgeActivity.audioPlugin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        splashViewModel = new SplashViewModel();
        UserProfileManger.get().setEventManager(this);
        authReceiver = new WeChatAuthReceiver();
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the receiver, which
        // matches the package-scoped broadcast sent by WXEntryActivity.
        ContextCompat.registerReceiver(this, authReceiver, new IntentFilter("action.we.chat.oauth"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        registerPushReceiver();

        // Each entry with a "url" overwrites pendingUrl, so the last one wins. For
        // [{"url":"a"},{"url":"b"}] pendingUrl ends as "b".
        JSONArray jsonMain = MobPushUtils.parseMainPluginPushIntent(getIntent());

        System.out.println("-------------jsonMain打印查看："+jsonMain);
        if(jsonMain!=null){
            try {
                for (int i = 0; i < jsonMain.length(); i++) {
                    JSONObject jsonobj = jsonMain.getJSONObject(i);
                    if(jsonobj.has("url")){
                        pendingUrl = jsonobj.getString("url");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate.
        unregisterReceiver(authReceiver);
        MobPush.removePushReceiver(pushReceiver);

        // audioPlugin stays null if configureFlutterEngine never ran, so release is skipped.
        if (audioPlugin != null) {
            audioPlugin.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Hands the new intent to MobLink with this activity as the SceneRestorable, so a link
        // opened while running can be restored.
        MobLink.updateNewIntent(getIntent(), this);
    }


    @Override
    public void onReturnSceneData(Scene scene) {
        // Restored scenes are only logged here. News navigation is driven by MainApplication's
        // listener instead.
        System.out.println("-----rowan------MainActivity--场景还原");

        if(scene!=null){
            System.out.println("-----rowan------MainActivity--场景还原："+scene.getPath());
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngineHolder engineHolder) {
        super.configureFlutterEngine(engineHolder);

        // All method calls on this channel go to audioPlugin, which is set as the handler below.
        channel = new PluginChannel(engineHolder.getMessenger(), "com.melsanor.sophon/plugin");
        // here register plugins for channel

        audioPlugin = new CourseAudioPlugin(this);
        audioPlugin.setOnCourseAudioListener(this);
        channel.setMethodCallHandler(audioPlugin);

        // Binding EventBus to this engine lets the posts in this class and its parent use it.
        EventBus.get().bind(engineHolder);
    }

    @Override
    public void statisticEvent(int id) {
        // Wraps the id in a map under "type". For example, id 3 posts {"type": 3} as
        // "sophon_statistical_event".
        Map<String, Object> params = new HashMap<>();
        params.put("type", id);
        EventBus.get().post("sophon_statistical_event", params);
    }

    @Override
    public void onPlaylistChanged(CourseNavigator navigator, List<AudioItem> list){
        // The navigator is set before the playlist, so onNavToCourse can use the matching course
        // info once the new list is active.
        setNavigator(navigator);
        setPlaylist(list);
    }

    @Override
    public boolean isPlaying() {
        return isAudioPlaying();
    }

    @Override
    public void onKeepPlayingChanged(boolean keepPlaying) {
        // The plugin's keep-playing flag becomes the play mode: true selects mode 0 and false mode
        // 1.
        setPlayMode(keepPlaying);
    }


    /**
     * Reads the static id set by MainApplication's scene listener. The id is read again when the
     * Runnable runs 2000 ms later, and it is not cleared, so each call posts the current value
     * again.
     */
    public void navigateToNewsDetail(){
        if(!TextUtils.isEmpty(MainApplication.pendingNewsId)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    System.out.println("-----rowan------MainActivity--newsDetailId："+MainApplication.pendingNewsId);
                    // parseInt works here because the listener keeps only the leading digits of
                    // the id.
                    EventBus.get().post("nav_to_news_detail", Integer.parseInt(MainApplication.pendingNewsId));
                }
            }, 2000);//2秒后执行Runnable中的run方法
        }
    }

    /**
     * Same delayed pattern as navigateToNewsDetail, for the url taken from the launch push intent.
     */
    public void navigateToPushUrl(){
        if(!TextUtils.isEmpty(pendingUrl)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    System.out.println("-----rowan------MainActivity--跳转Url 链接："+getPendingUrl(FlutterBridgeActivity.this));
                    EventBus.get().post("push_notification", getPendingUrl(FlutterBridgeActivity.this));
                }
            }, 2000);//2秒后执行Runnable中的run方法
        }
    }




    /**
     * Only opened notifications are acted on. A "url" extra is posted at once, unlike the
     * launch-intent url, which waits for navigateToPushUrl.
     */
    public final void registerPushReceiver() {
        MobPush.addPushReceiver(pushReceiver = new MobPushReceiver() {
            @Override
            public void onAliasCallback(Context context, String alias, int i, int i1) {
            }

            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                // Returns early when the message or its extras map is null, so the map lookups
                // below never see null.
                if (mobPushNotifyMessage == null || mobPushNotifyMessage.getExtrasMap() == null) {
                    return;
                }
                HashMap<String, String> map = mobPushNotifyMessage.getExtrasMap();
                if (map.containsKey("url")) {
                    EventBus.get().post("push_notification", map.get("url"));
                }
                if(map.containsKey("mobpush_link_k")){

                }
            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
            }

            @Override
            public void onTagsCallback(Context context, String[] strings, int i, int i1) {

            }

        });
    }
}
