package com.mob.moblink;

/**
 * Stand-in for MobLink's scene (not served): the path and query of the link that opened the app.
 */
public class Scene {

    private final String path;

    public Scene(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
