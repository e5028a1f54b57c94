/*
 * Replaces RadioGroup's linear measuring and layout with FlowLayout's shared row wrapping, while
 * RadioGroup still keeps one button checked at a time. RadioGroup's own params extend
 * MarginLayoutParams, so button margins are honoured.
 */
package com.drabelix.sesame.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** A RadioGroup whose buttons wrap into rows. */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = FlowLayout.measureRows(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FlowLayout.layoutRows(this, r - l);
    }
}
