package unnamed;

/**
 * The chat input's state. The input is not kept open after a send: the keyboard closes.
 */
public class ChatStateUtils {

    public static boolean isInputKept() {
        return false;
    }
}
