/*
 * One shared instance turns a screen's state layout on and off. Each public method resolves a root
 * view, either the activity's content view or a given parent, and passes it to a private helper.
 * The helpers find or inflate the layout, then either show the message or loading bar, or hide one
 * of them and hide the whole layout once both are gone. Error and empty share one message view, so
 * hiding either one hides the same text. Calls may come in any order, because each call looks the
 * layout up again.
 */
package com.drabelix.sesame.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.drabelix.sesame.R;

/**
 * The load, error and empty states of a screen: they live in the layout of its viewsub_error stub
 * (inflated here when the screen has not done it), whose error_message shows the error or empty
 * text and which the loading bar shares. A screen or parent without the stub is left as it is.
 */
public class UIManager {
    private static final UIManager INSTANCE = new UIManager();

    public static UIManager getInstance() {
        return INSTANCE;
    }

    private static View root(Activity activity) {
        // A null activity yields a null root, which every helper treats as nothing to change.
        return activity == null ? null : activity.findViewById(android.R.id.content);
    }

    private static View stateLayout(View root) {
        if (root == null) {
            return null;
        }
        View stub = root.findViewById(R.id.viewsub_error);
        // Inflating removes the stub from its parent, so later calls find no ViewStub here and the
        // layout is inflated only once.
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).inflate();
        }
        // Null when neither the stub nor the layout is present, and then the calling helper
        // changes nothing.
        return root.findViewById(R.id.error_layout);
    }

    private static View showMessage(View root, String word) {
        View layout = stateLayout(root);
        if (layout != null) {
            TextView message = layout.findViewById(R.id.error_message);
            message.setText(word);
            // The message is made visible as well as the layout, since an earlier hide may have
            // set it GONE.
            message.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
        }
        return layout;
    }

    private static void hide(View root, int part) {
        View layout = stateLayout(root);
        if (layout != null) {
            layout.findViewById(part).setVisibility(View.GONE);
            // The whole layout hides only when both the message and the loading bar are GONE. For
            // example, hiding the loading bar while an error shows keeps the layout visible for
            // the error.
            if (layout.findViewById(R.id.error_message).getVisibility() == View.GONE
                    && layout.findViewById(R.id.loading_bar).getVisibility() == View.GONE) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    private static void showLoad(View root) {
        View layout = stateLayout(root);
        if (layout != null) {
            // Showing the loading bar leaves the message as it is, so an error shown earlier stays
            // visible alongside it.
            layout.findViewById(R.id.loading_bar).setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
        }
    }

    public View showErrorView(Activity activity, String errorWord) {
        return showMessage(root(activity), errorWord);
    }

    public View showErrorView(View parent, String errorWord) {
        return showMessage(parent, errorWord);
    }

    public View showEmptyView(Activity activity, String emptyWord) {
        return showMessage(root(activity), emptyWord);
    }

    public View showEmptyView(View parent, String emptyWord) {
        return showMessage(parent, emptyWord);
    }

    public void showLoadView(Activity activity) {
        showLoad(root(activity));
    }

    public void showLoadView(View parent) {
        showLoad(parent);
    }

    public void hideLoadView(Activity activity) {
        hide(root(activity), R.id.loading_bar);
    }

    public void hideLoadView(View parent) {
        hide(parent, R.id.loading_bar);
    }

    public void hideErrorView(Activity activity) {
        hide(root(activity), R.id.error_message);
    }

    public void hideErrorView(View parent) {
        hide(parent, R.id.error_message);
    }

    public void hideEmptyView(Activity activity) {
        // This is the same view that hideErrorView hides, because the empty text and the error
        // text share one message view.
        hide(root(activity), R.id.error_message);
    }

    public void hideEmptyView(View parent) {
        hide(parent, R.id.error_message);
    }
}
