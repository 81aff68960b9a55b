package com.mob.moblink;

import android.app.Activity;

/**
 * Stand-in for MobLink's scene listener (not served).
 */
public interface RestoreSceneListener {

    Class<? extends Activity> willRestoreScene(Scene scene);

    void completeRestore(Scene scene);

    void notFoundScene(Scene scene);
}
