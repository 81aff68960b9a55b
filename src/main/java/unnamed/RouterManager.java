package unnamed;

import com.melsanor.commonlib.http.WebActivity2;
import com.melsanor.sophon.main.FlutterBridgeActivity;
import com.melsanor.user.account.LogoffActivity;
import com.melsanor.user.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's router: a path to page table, requests built with route(path), and the injection of
 * routed parameters into the page that opens.
 */
public class RouterManager {

    private static final RouterManager INSTANCE = new RouterManager();

    private final Map<String, Class<?>> routes = new HashMap<>();

    private RouterManager() {
        routes.put("/web/web", WebActivity2.class);
        routes.put("/home/main", FlutterBridgeActivity.class);
        routes.put("/user/login", LoginActivity.class);
        routes.put("/user/logoff", LogoffActivity.class);
    }

    public static RouterManager getInstance() {
        return INSTANCE;
    }

    public RouteRequest route(String path) {
        return new RouteRequest(path, routes.get(path));
    }

    /**
     * No service is registered with this router, so every lookup answers null.
     */
    public <T> T getService(Class<T> service) {
        return null;
    }

    public void inject(Object target) {
        try {
            Class<?> injector = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired");
            ((ParamInjector) injector.getDeclaredConstructor().newInstance()).inject(target);
        } catch (ClassNotFoundException e) {
            // A page without routed parameters has no injector.
        } catch (ReflectiveOperationException e) {
            AppLogger.error("inject " + target.getClass().getName() + ": " + e);
        }
    }
}
