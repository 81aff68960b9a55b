/*
 * Immutable holder of one promoted course's title.
 */
package unnamed;

/**
 * One promoted course.
 */
public class PromoteItem {
    private final String title;

    public PromoteItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
