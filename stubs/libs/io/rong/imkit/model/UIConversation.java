/*
 * Stand-in for the RongCloud IM SDK (a chat service that cannot be had here): lets the app's chat
 * code run on this machine. Only the members the app calls.
 */
package io.rong.imkit.model;

import java.util.ArrayList;
import java.util.List;

/** One conversation of this app: its target, its title and the messages typed into it. */
public class UIConversation {
    private final String targetId;
    private String title;
    private final List<String> messages = new ArrayList<>();

    public UIConversation(String targetId, String title) {
        this.targetId = targetId;
        this.title = title;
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
