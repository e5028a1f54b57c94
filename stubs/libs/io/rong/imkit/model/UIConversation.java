/*
 * Stand-in for the RongCloud IM SDK (a chat service that cannot be had here): lets the app's chat
 * code run on this machine. Only the members the app calls.
 */
package io.rong.imkit.model;

import java.util.List;

/** One conversation of this app: its target, its title and the messages typed into it. */
public class UIConversation {
    private final String targetId;
    private String title;
    private final List<String> messages;

    /** The messages are the list both sides of the chat share. */
    public UIConversation(String targetId, String title, List<String> messages) {
        this.targetId = targetId;
        this.title = title;
        this.messages = messages;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public void setUIConversationTitle(String title) {
        this.title = title;
    }

    public List<String> getMessages() {
        return messages;
    }
}
