package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melsanor.commonlib.base.BaseApplication;

/**
 * One navigation: the path, its page and the extras handed to the page.
 */
public class RouteRequest {

    private final String path;
    private final Class<?> page;
    private final Bundle extras = new Bundle();

    RouteRequest(String path, Class<?> page) {
        this.path = path;
        this.page = page;
    }

    public RouteRequest withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public RouteRequest withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    /**
     * Starts the page from the top page of the app, or from the application as a new task. An
     * unknown path is logged and nothing opens.
     */
    public void navigate() {
        if (page == null) {
            AppLogger.error("no route for " + path);
            return;
        }
        Context context = PageNavigator.top();
        Intent intent = new Intent(context == null ? BaseApplication.getInstance() : context, page);
        intent.putExtras(extras);
        if (context == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }
}
