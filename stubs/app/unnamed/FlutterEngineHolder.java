package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flutter engine (not served). Its messenger joins the native channels to the
 * Dart side, which is a plain stand-in as well: it records what native code sends it, and lets a
 * run call a channel's method as Dart would.
 */
public class FlutterEngineHolder {

    private final Messenger messenger = new Messenger();

    public Messenger getMessenger() {
        return messenger;
    }

    public static class Messenger {
        final Map<String, PluginChannel.MethodCallHandler> handlers = new HashMap<>();
        /** What the Dart side received, as "channel: message", in order. */
        public final List<String> received = Collections.synchronizedList(new ArrayList<>());

        public void send(String channel, Object message) {
            received.add(channel + ": " + message);
        }

        /** Calls a native method as Dart would; answers its result, or "error ..." / "notImplemented". */
        public Object invokeMethod(String channel, String method, Object arguments) {
            Object[] answer = new Object[1];
            handlers.get(channel).onMethodCall(new PluginChannel.MethodCall(method, arguments), new PluginChannel.Result() {
                @Override
                public void success(Object result) {
                    answer[0] = result;
                }

                @Override
                public void error(String code, String message, Object details) {
                    answer[0] = "error " + code + ": " + message;
                }

                @Override
                public void notImplemented() {
                    answer[0] = "notImplemented";
                }
            });
            return answer[0];
        }
    }
}
