package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mob.moblink.MobLink;
import com.mob.moblink.SceneRestorable;

/**
 * Sets up MobLink: a page that can restore a scene gets the scene of the link it was started with.
 * Links that arrive later come through the page's onNewIntent.
 */
public class LinkInitializer {

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (activity instanceof SceneRestorable && bundle == null) {
                    MobLink.updateNewIntent(activity.getIntent(), activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
