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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

/** Shows the conversation with the target of its Uri and keeps the messages typed into it. */
public class ConversationFragment extends Fragment {
    private Uri mUri;

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String targetId = mUri == null ? "" : mUri.getQueryParameter("targetId");
        final UIConversation conversation = RongIM.conversationWith(targetId);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView target = new TextView(getContext());
        target.setText(targetId);
        root.addView(target);
        final LinearLayout messages = new LinearLayout(getContext());
        messages.setOrientation(LinearLayout.VERTICAL);
        for (String message : conversation.getMessages()) {
            addMessage(messages, message);
        }
        root.addView(messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        final EditText input = new EditText(getContext());
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!text.isEmpty()) {
                    // The text goes only into the in-memory list that both sides of the chat
                    // share, so it is gone after RongIM.init or a restart. The SDK sends it
                    // through its chat service instead.
                    conversation.getMessages().add(text);
                    addMessage(messages, text);
                    input.setText("");
                }
            }
        });
        root.addView(input);
        root.addView(send);
        return root;
    }

    private void addMessage(LinearLayout messages, String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        messages.addView(row);
    }
}
