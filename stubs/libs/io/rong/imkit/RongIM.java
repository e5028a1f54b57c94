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
    /** The conversations started in this app, by target id, in the order they were started. */
    private static final Map<String, UIConversation> sConversations = new LinkedHashMap<>();
    private UserInfo mCurrentUser;

    public static void init(Context context) {
        sPackageName = context.getPackageName();
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Calls back on the main thread: a non-empty token connects, an empty one is refused. */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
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

    public static Map<String, UIConversation> getConversations() {
        return sConversations;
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
        UIConversation conversation = sConversations.get(targetId);
        if (conversation == null) {
            sConversations.put(targetId, new UIConversation(targetId, title));
        } else {
            conversation.setUIConversationTitle(title);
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
