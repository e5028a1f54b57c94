/*
 * Stand-in for the RongCloud IM SDK (a chat service that cannot be had here): lets the app's chat
 * code run on this machine. Only the members the app calls.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RongIM {

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static ConversationListBehaviorListener sListBehaviorListener;
    private static String sPackageName = "";
    /** Each user's conversations (by chat id), by target id, in the order they were started. */
    private static final Map<String, Map<String, UIConversation>> sConversations = new LinkedHashMap<>();
    /** The names the app gave each chat id, as its own user info or as a chat's title. */
    private static final Map<String, String> sNames = new HashMap<>();
    /** The current user: the chat id the last token or user info named ("x" asker or "l" answerer, then the user id). */
    private static String sCurrent = "";

    /** Starts the chat service as a newly started app has it: nobody connected, no conversations. */
    public static void init(Context context) {
        sPackageName = context.getPackageName();
        sListBehaviorListener = null;
        sConversations.clear();
        sNames.clear();
        sCurrent = "";
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Calls back on the main thread: a non-empty token connects, an empty one is refused. */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        if (token != null && !token.isEmpty()) {
            sCurrent = token;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
        return INSTANCE;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        sListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return sListBehaviorListener;
    }

    /** The current user's conversations. */
    public static Map<String, UIConversation> getConversations() {
        return conversationsOf(sCurrent);
    }

    private static Map<String, UIConversation> conversationsOf(String user) {
        Map<String, UIConversation> conversations = sConversations.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            sConversations.put(user, conversations);
        }
        return conversations;
    }

    /**
     * The current user's conversation with the target. A new one is filed on both sides, each
     * titled with the other side's name, and both share one message list.
     */
    public static UIConversation conversationWith(String targetId) {
        String user = sCurrent;
        UIConversation conversation = conversationsOf(user).get(targetId);
        if (conversation == null) {
            UIConversation other = conversationsOf(targetId).get(user);
            if (other == null) {
                other = new UIConversation(user, nameOf(user), new ArrayList<String>());
                conversationsOf(targetId).put(user, other);
            }
            conversation = new UIConversation(targetId, nameOf(targetId), other.getMessages());
            conversationsOf(user).put(targetId, conversation);
        }
        return conversation;
    }

    private static String nameOf(String id) {
        String name = sNames.get(id);
        return name == null ? id : name;
    }

    /** No read marks are kept here: a chat shows all its messages when it is opened. */
    public int getTotalUnreadCount() {
        return 0;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        sCurrent = userInfo.getUserId();
        if (userInfo.getName() != null && !userInfo.getName().isEmpty()) {
            sNames.put(sCurrent, userInfo.getName());
        }
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        if (title != null && !title.isEmpty()) {
            sNames.put(targetId, title);
        }
        conversationWith(targetId).setUIConversationTitle(nameOf(targetId));
        String pkg = sPackageName.isEmpty() ? context.getPackageName() : sPackageName;
        Uri uri = Uri.parse("rong://" + pkg).buildUpon().appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
