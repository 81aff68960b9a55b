package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for MobLink (not served). A scene is read from an intent's data: a link whose path and
 * query are /newsDetail?newsId=42 is the scene "/newsDetail?newsId=42". The listener is asked
 * which page restores it (null: none), and a restorable page gets the scene.
 */
public class MobLink {

    private static RestoreSceneListener listener;

    public static void setRestoreSceneListener(RestoreSceneListener restoreSceneListener) {
        listener = restoreSceneListener;
    }

    public static void updateNewIntent(Intent intent, Activity activity) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || listener == null) {
            return;
        }
        Scene scene = new Scene(uri.getPath() + (uri.getQuery() == null ? "" : "?" + uri.getQuery()));
        Class<? extends Activity> page = listener.willRestoreScene(scene);
        if (page != null) {
            activity.startActivity(new Intent(activity, page));
        }
        if (activity instanceof SceneRestorable) {
            ((SceneRestorable) activity).onReturnSceneData(scene);
        }
        listener.completeRestore(scene);
    }
}
