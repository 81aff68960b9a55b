package unnamed;

import java.util.Map;

/**
 * Stand-in for Flutter's method channel (not served): native handlers answer the Dart side's
 * calls, and native calls into Dart reach the Dart-side stand-in.
 */
public class PluginChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }

    public static class MethodCall {
        public final String method;
        public final Object arguments;

        public MethodCall(String method, Object arguments) {
            this.method = method;
            this.arguments = arguments;
        }

        @SuppressWarnings("unchecked")
        public <T> T argument(String key) {
            return (T) ((Map<String, Object>) arguments).get(key);
        }
    }

    private final FlutterEngineHolder.Messenger messenger;
    private final String name;

    public PluginChannel(FlutterEngineHolder.Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }

    /**
     * Records the call as text and gets no reply, where Flutter's MethodChannel encodes it with a
     * codec and can return a result.
     */
    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, method + " " + arguments);
    }
}
