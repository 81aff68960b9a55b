/*
 * Immutable pair of a playback speed factor and the label shown for it.
 */
package unnamed;

/**
 * A playback speed and its label.
 */
public class SpeedEntry {
    private final float speed;
    private final String name;

    public SpeedEntry(float speed, String name) {
        this.speed = speed;
        this.name = name;
    }

    public float getSpeed() {
        return speed;
    }

    public String getName() {
        return name;
    }
}
