package unnamed;

import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveSendMsgRes;

import java.util.List;

/**
 * Hears the live room's chat: messages, kick-outs and the result of a sent message.
 */
public class ChatMessageListener {

    public void onMessage(ChatMessage message) {
    }

    public void onMessages(List<ChatMessage> messages) {
    }

    public void onImKickOutNotify(int kind) {
    }

    public void onSendMsgSuccess(ImLiveSendMsgRes.DataBean dataBean) {
    }

    public void onSendMsgFailed(int errorCode, ImLiveSendMsgRes.DataBean dataBean) {
    }
}
