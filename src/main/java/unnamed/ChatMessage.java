package unnamed;

/**
 * One chat message of a live room: who sent it and what.
 */
public class ChatMessage {
    private final String nickname;
    private final String content;

    public ChatMessage(String nickname, String content) {
        this.nickname = nickname;
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
