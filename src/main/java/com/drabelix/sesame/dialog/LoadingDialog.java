/*
 * Modal dialog using the loading_item layout and dialog style, which cannot be closed by touching
 * outside. show queues a message to an inline Handler, and the handler counts from 1 to 3 and
 * reposts itself every 300 ms while the dialog is showing. Once the dialog is gone it resets the
 * count and stops. dismissDialog ignores null.
 */
package com.drabelix.sesame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.drabelix.sesame.R;

public class LoadingDialog
        extends
        Dialog {
    private static final char SUFFIX = '.';
    private static final int MAX_SUFFIX_NUMBER = 3;
    private static final int CHANGE_TITLE_WHAT = 1;
    private static final int CHNAGE_TITLE_DELAYMILLIS = 300;


    private ProgressBar progressbar;
    private Handler handler = new Handler() {
        // Cycles 1, 2, 3, 1…: at 3 it resets to 0 and then increments, so the suffix holds one to
        // three dots.
        private int num = 0;

        @Override
        public void handleMessage(Message message) {
            if (message.what == CHANGE_TITLE_WHAT) {
                StringBuilder suffix = new StringBuilder();
                if (num >= MAX_SUFFIX_NUMBER) {
                    num = 0;
                }
                num++;
                for (int i = 0; i < num; i++) {
                    suffix.append(SUFFIX);
                }
                if (LoadingDialog.this.isShowing()) {

                    // The loop keeps itself alive only while isShowing is true; after dismissal
                    // the next message resets num and posts nothing.
                    handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT,
                            CHNAGE_TITLE_DELAYMILLIS);
                } else {
                    num = 0;
                }
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        this.setContentView(R.layout.loading_item);
        setCanceledOnTouchOutside(false);

        progressbar = (ProgressBar) findViewById(R.id.loading_progressBar);
    }

    @Override
    public void show() {
        // Only queued here; handleMessage runs later on the handler's looper.
        handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static void dismissDialog(LoadingDialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

}
