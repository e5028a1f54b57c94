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
    /** Each user's conversations (the id a token names), by target id, in the order they were started. */
    private static final Map<String, Map<String, UIConversation>> sConversations = new LinkedHashMap<>();
    /** The connected user: the token names the user's chat id ("x" asker or "l" answerer, then the user id). */
    private static String sConnected = "";
    private UserInfo mCurrentUser;

    public static void init(Context context) {
        sPackageName = context.getPackageName();
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Calls back on the main thread: a non-empty token connects, an empty one is refused. */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        if (token != null && !token.isEmpty()) {
            sConnected = token;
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

    /** The connected user's conversations. */
    public static Map<String, UIConversation> getConversations() {
        return conversationsOf(sConnected);
    }

    private static Map<String, UIConversation> conversationsOf(String user) {
        Map<String, UIConversation> conversations = sConversations.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            sConversations.put(user, conversations);
        }
        return conversations;
    }

    /** Nothing arrives from a chat server here, so no message is ever unread. */
    public int getTotalUnreadCount() {
        return 0;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return mCurrentUser;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        UIConversation conversation = getConversations().get(targetId);
        if (conversation == null) {
            getConversations().put(targetId, new UIConversation(targetId, title));
        } else {
            conversation.setUIConversationTitle(title);
        }
        // The other side lists the chat too, under the starter's name.
        if (!sConnected.isEmpty() && !conversationsOf(targetId).containsKey(sConnected)) {
            boolean named = mCurrentUser != null && sConnected.equals(mCurrentUser.getUserId());
            conversationsOf(targetId).put(sConnected, new UIConversation(sConnected, named ? mCurrentUser.getName() : sConnected));
        }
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
