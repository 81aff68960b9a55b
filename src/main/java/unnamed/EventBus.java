package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Named events from native code to Flutter, sent through the bound engine on the channel
 * "com.melsanor.sophon/event". Before an engine is bound an event is dropped.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private FlutterEngineHolder engine;

    public static EventBus get() {
        return INSTANCE;
    }

    public void bind(FlutterEngineHolder engine) {
        this.engine = engine;
    }

    public void post(String event, Object payload) {
        if (engine == null) {
            AppLogger.debug("EventBus", "no engine, dropped " + event);
            return;
        }
        Map<String, Object> message = new HashMap<>();
        message.put("event", event);
        message.put("data", payload);
        engine.getMessenger().send("com.melsanor.sophon/event", message);
    }
}
