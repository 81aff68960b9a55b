package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import com.melsanor.commonlib.data.discover.DiscoverRepository;
import com.melsanor.commonlib.data.study.CourseRepository;
import com.melsanor.commonlib.wechat.WeChatSupport;
import com.melsanor.sophon.main.FlutterBridgeActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import unnamed.FlutterEngineHolder;

/**
 * The app's host under Robolectric. It plays the system's part: it builds each activity the app
 * asks to start, and takes each page that finished through to onDestroy. It also plays the
 * outside's part where a run needs it: the API server replacement, WeChat, the device's media.
 */
public final class Host {

    private static final List<ActivityController<? extends Activity>> RUNNING = new ArrayList<>();

    /** The input method (robolectric.properties): active while the soft keyboard shows. */
    @Implements(InputMethodManager.class)
    public static class Ime extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive() {
            return isSoftInputVisible();
        }
    }

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the API server replacement and the app from its launcher, as a user's tap would. */
    public static FlutterBridgeActivity launch(Intent extras) {
        ApiServer.start();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
            intent.setData(extras.getData());
        }
        start(intent);
        pump();
        return find(FlutterBridgeActivity.class);
    }

    /** The Dart side's stand-in of the running Flutter host. */
    public static FlutterEngineHolder.Messenger dart() {
        return find(FlutterBridgeActivity.class).getFlutterEngine().getMessenger();
    }

    /** Opens the intent as the system does: a running singleTask activity gets it as a new intent. */
    public static void newIntent(Intent intent) {
        open(intent);
        pump();
    }

    /** The class the system runs for this component: an alias's target activity, else its own name. */
    private static String activityClass(ComponentName component) {
        try {
            ActivityInfo info = app().getPackageManager().getActivityInfo(component, 0);
            return info.targetActivity != null ? info.targetActivity : info.name;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void open(Intent intent) {
        try {
            if (app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int i = 0; i < RUNNING.size(); i++) {
                    if (RUNNING.get(i).get().getClass().getName().equals(activityClass(intent.getComponent()))) {
                        for (int above = i + 1; above < RUNNING.size(); above++) {
                            RUNNING.get(above).get().finish();
                        }
                        RUNNING.get(i).newIntent(intent);
                        return;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        start(intent);
    }

    /** Lets the app's clock run on by this many milliseconds. */
    public static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        pump();
    }

    /** Pumps until the condition holds, while the app's background work runs (at most 10 s). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            pump();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Plays WeChat: sends the app this answer to its auth request, as WeChat's app does. */
    public static void weChatAnswers(SendAuth.Resp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=" + WeChatSupport.APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        pump();
    }

    /** Plays the user: taps this view, which does nothing while it is disabled. */
    public static void click(View view) {
        if (view.isEnabled()) {
            view.performClick();
        }
        pump();
    }

    /** Plays the device's SIM: ready, with this number (null: no SIM). */
    public static void sim(String number) {
        ShadowTelephonyManager telephony = shadowOf(app().getSystemService(TelephonyManager.class));
        telephony.setSimState(number == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        telephony.setLine1Number(number);
    }

    /** Plays the user: taps the view on the activity's screen that shows this text. */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !((TextView) view).getText().toString().equals(text));
        if (found.isEmpty()) {
            throw new AssertionError("no \"" + text + "\" on " + screen(activity));
        }
        click(found.get(0));
    }

    /** Plays the gallery: an image of this many bytes (its content a tiny PNG); answers its Uri. */
    public static Uri galleryImage(String name, long size) {
        Uri uri = Uri.parse("content://host.gallery/images/" + name);
        ShadowContentResolver resolver = shadowOf(app().getContentResolver());
        resolver.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(android.util.Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0)));
        resolver.setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public boolean isNull(int column) {
                return false;
            }

            @Override
            public long getLong(int column) {
                return size;
            }

            @Override
            public void close() {
            }
        });
        return uri;
    }

    /** Plays the gallery's picker: the user picks this image for the activity's pick request. */
    public static void pick(Activity activity, Uri image) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(image));
        pump();
    }

    /** Plays the soft keyboard: it shows with this height over the activity, or hides at 0. */
    public static void keyboard(Activity activity, int height) {
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, height))
                .setVisible(WindowInsets.Type.ime(), height > 0).build());
        pump();
    }

    /** Plays the device's media: the audio at this URL can be played and lasts this long. */
    public static void audioAvailable(String url, int durationMillis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
    }

    /** Runs the main looper, starts what the app started and ends what it finished, until calm. */
    public static void pump() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                open(intent);
                changed = true;
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(RUNNING)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    RUNNING.remove(controller);
                    changed = true;
                }
            }
        }
    }

    /** Ends every running activity and empties the data caches, as when the app's process goes. */
    public static void reset() {
        for (ActivityController<? extends Activity> controller : RUNNING) {
            controller.pause().stop().destroy();
        }
        RUNNING.clear();
        CourseRepository.get().setCourseResp(null);
        DiscoverRepository.get().clearCache();
    }

    /** Starts one activity as the system would for this intent (ended if it finishes in onCreate). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(activityClass(intent.getComponent()));
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
            if (controller.get().isFinishing()) {
                return controller.destroy().get();
            }
            controller.start().postCreate(null).resume().visible();
            RUNNING.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest running activity of this type, or null. */
    public static <T extends Activity> T find(Class<T> type) {
        for (int i = RUNNING.size() - 1; i >= 0; i--) {
            Activity activity = RUNNING.get(i).get();
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        return null;
    }

    /** The controller of a running activity, to take it through its lifecycle. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : RUNNING) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** The first view of this type shown under root, with this text if one is given. */
    public static <T extends View> T view(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root.isShown() && (text == null
                || root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = view(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a user sees on the activity's screen, in layout order. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
