package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's page stack: the pages built on BaseActivity, the newest last.
 */
public class PageNavigator {

    private static final List<Activity> PAGES = new ArrayList<>();

    public static void push(Activity page) {
        PAGES.add(page);
    }

    public static void pop(Activity page) {
        PAGES.remove(page);
    }

    public static Activity top() {
        return PAGES.isEmpty() ? null : PAGES.get(PAGES.size() - 1);
    }

    /**
     * Finishes the top page, if there is one.
     */
    public static void back() {
        Activity page = top();
        if (page != null) {
            page.finish();
        }
    }
}
