/*
 * Stand-in for the ZzHorizontalProgressBar library (not served by any registry): a horizontal bar
 * filled to progress/max, max 100. Only the members the app calls.
 */
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ZzHorizontalProgressBar extends View {
    private final Paint mBack = new Paint();
    private final Paint mFill = new Paint();
    private int mMax = 100;
    private int mProgress;

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBack.setColor(Color.LTGRAY);
        mFill.setColor(Color.parseColor("#4F96FA"));
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBack);
        canvas.drawRect(0, 0, getWidth() * mProgress / (float) mMax, getHeight(), mFill);
    }
}
