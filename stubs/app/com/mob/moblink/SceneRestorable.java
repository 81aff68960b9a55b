package com.mob.moblink;

/**
 * Stand-in for MobLink's restorable page (not served).
 */
public interface SceneRestorable {

    void onReturnSceneData(Scene scene);
}
