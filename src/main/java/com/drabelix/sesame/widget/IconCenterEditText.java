/*
 * Makes the field single-line with a search action. Both the keyboard's search action and a
 * hardware enter key-down go to the listener set by setOnSearchClickListener.
 */
package com.drabelix.sesame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/** A search box that reports the keyboard's search or enter key to its OnSearchClickListener. */
public class IconCenterEditText extends EditText {

    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }

    private OnSearchClickListener listener;

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setSingleLine();
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter counts only on key-down, so a single press, whose key-up carries a
                // different action, reports once.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || enter) && listener != null) {
                    listener.onSearchClick(v);
                    // Returning true consumes the action; with no listener set, returning false
                    // leaves the default handling in place.
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }
}
