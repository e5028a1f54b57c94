/*
 * Children are measured and laid out in rows. measureRows walks the visible children, measures
 * each one, and starts a new row when the next child, margins included, would pass the width
 * inside the padding. layoutRows repeats the same walk with the measured sizes to place the
 * children. Both are static and package-visible so that FlowRadioGroup can share them, which means
 * the two walks must keep the same wrapping rule to agree. Children receive MarginLayoutParams, so
 * margins from XML are read.
 */
package com.drabelix.sesame.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** A ViewGroup that places its children left to right and wraps them into rows. */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureRows(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows(this, r - l);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params that fail this check are converted by generateLayoutParams(LayoutParams) when a
        // child is added.
        return p instanceof MarginLayoutParams;
    }

    private static int[] margins(View child) {
        LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams m = (MarginLayoutParams) lp;
            return new int[]{m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin};
        }
        // Params without margins count as zero on every side.
        return new int[4];
    }

    /** Measures the children of parent in wrapped rows and returns the parent's width and height. */
    static int[] measureRows(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - parent.getPaddingLeft() - parent.getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Passing 0 as padding lets a MATCH_PARENT child take the parent's whole spec size,
            // padding included.
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            int[] m = margins(child);
            int w = child.getMeasuredWidth() + m[0] + m[2];
            int h = child.getMeasuredHeight() + m[1] + m[3];
            // lineWidth > 0 puts a child wider than the row on a row of its own instead of leaving
            // an empty row before it. For example, with 300 px available and a row already at 200
            // px, a 150 px child wraps to the next row.
            if (bounded && lineWidth > 0 && lineWidth + w > available) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row is never closed inside the loop, so it is counted here, together with the
        // padding.
        width = Math.max(width, lineWidth) + parent.getPaddingLeft() + parent.getPaddingRight();
        height += lineHeight + parent.getPaddingTop() + parent.getPaddingBottom();
        // resolveSize caps the size at an AT_MOST spec's size and takes an EXACTLY spec's size as
        // it is.
        return new int[]{resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec)};
    }

    /** Lays the measured children of parent out in rows of at most width pixels. */
    static void layoutRows(ViewGroup parent, int width) {
        // right is the inner right edge; width is the parent's own width as given to onLayout.
        int right = width - parent.getPaddingRight();
        int x = parent.getPaddingLeft(), y = parent.getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int[] m = margins(child);
            int w = child.getMeasuredWidth() + m[0] + m[2];
            // This uses the same rule as measureRows: only a row that already holds a child wraps.
            if (x > parent.getPaddingLeft() && x + w > right) {
                x = parent.getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The child is placed inside its margins, and the next child starts after this child's
            // right margin.
            child.layout(x + m[0], y + m[1], x + m[0] + child.getMeasuredWidth(), y + m[1] + child.getMeasuredHeight());
            x += w;
            // Row height includes the vertical margins, matching measureRows.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + m[1] + m[3]);
        }
    }
}
