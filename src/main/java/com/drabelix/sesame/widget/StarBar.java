/*
 * The mark lives in mStarMark. setStarMark bounds and rounds it, redraws, and reports the result
 * to the listener; touches call setStarMark with the touch's share of the width, and onDraw fills
 * each star from the stored mark. Each star is drawn as an empty grey circle under a coloured
 * circle clipped to the filled fraction.
 */
package com.drabelix.sesame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a mark from 0 to 5, in halves unless setIntegerMark(true). A tap sets the
 * mark while the bar is clickable; setClickable(false) makes it read-only.
 */
public class StarBar extends View {

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    private static final int STARS = 5;
    private final Paint mFull = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmpty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mStarMark;
    private boolean mIntegerMark;
    private OnStarChangeListener mListener;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFull.setColor(Color.parseColor("#FFB400"));
        mEmpty.setColor(Color.LTGRAY);
        // Clickable by default, so taps set the mark until setClickable(false) is called.
        setClickable(true);
    }

    public float getStarMark() {
        return mStarMark;
    }

    public void setStarMark(float mark) {
        float bounded = Math.max(0, Math.min(STARS, mark));
        // Integer mode rounds up, so 2.1 becomes 3. Otherwise the mark goes to the nearest half:
        // 2.3 times 2 is 4.6, which rounds to 5 and halves to 2.5.
        mStarMark = mIntegerMark ? (float) Math.ceil(bounded) : Math.round(bounded * 2) / 2f;
        invalidate();
        // The listener fires on every call, including calls from code and calls that leave the
        // mark unchanged.
        if (mListener != null) {
            mListener.onStarChange(mStarMark);
        }
    }

    public void setIntegerMark(boolean integerMark) {
        // Applies only to later setStarMark calls; the stored mark is not rounded again.
        mIntegerMark = integerMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star is 20dp square, so the wanted size is five stars wide and one star tall,
        // within the limits the parent sets.
        int star = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * STARS, widthMeasureSpec), resolveSize(star, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when not clickable lets touches pass on; skipping a zero width keeps the
        // division below meaningful.
        if (!isClickable() || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            // x over the width scales to 0..5. For example, a touch at 130 px on a 200 px bar
            // gives 3.25, stored as 3.5, or as 4 in integer mode; move events update the mark
            // while dragging.
            setStarMark(event.getX() * STARS / getWidth());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getWidth() / (float) STARS;
        float r = Math.min(size, getHeight()) / 2f * 0.9f;
        for (int i = 0; i < STARS; i++) {
            float cx = size * i + size / 2f;
            canvas.drawCircle(cx, getHeight() / 2f, r, mEmpty);
            // filled is the share of star i that the mark covers, from 0 to 1; a mark of 2.5 gives
            // 1, 1, 0.5, 0 and 0 across the five stars.
            float filled = Math.max(0, Math.min(1, mStarMark - i));
            if (filled > 0) {
                canvas.save();
                // Clipping to the filled fraction of the circle's width, measured from its left
                // edge, draws a part-filled star.
                canvas.clipRect(cx - r, 0, cx - r + 2 * r * filled, getHeight());
                canvas.drawCircle(cx, getHeight() / 2f, r, mFull);
                canvas.restore();
            }
        }
    }
}
