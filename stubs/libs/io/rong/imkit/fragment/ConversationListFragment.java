/*
 * Stand-in for the RongCloud IM SDK (a chat service that cannot be had here): lets the app's chat
 * code run on this machine. Only the members the app calls.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

/** Lists the conversations started in this app; portrait and row taps go to the app's listener. */
public class ConversationListFragment extends Fragment {
    private Uri mUri;

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Only conversations that the current user started in this process since RongIM.init are
        // listed, with a title but no last message or unread count. The SDK lists the stored
        // conversations.
        for (final UIConversation conversation : RongIM.getConversations().values()) {
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(20, 20, 20, 20);
            TextView portrait = new TextView(getContext());
            portrait.setText("[头像]");
            TextView title = new TextView(getContext());
            title.setText(conversation.getUIConversationTitle());
            row.addView(portrait);
            row.addView(title);
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    if (listener != null) {
                        listener.onConversationPortraitClick(getContext(), Conversation.ConversationType.PRIVATE,
                                conversation.getConversationTargetId());
                    }
                }
            });
            // Only taps reach the listener here. The SDK also passes long presses on to
            // onConversationPortraitLongClick and onConversationLongClick.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    if (listener == null || !listener.onConversationClick(getContext(), v, conversation)) {
                        RongIM.getInstance().startPrivateChat(getContext(), conversation.getConversationTargetId(),
                                conversation.getUIConversationTitle());
                    }
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        return scroll;
    }
}
