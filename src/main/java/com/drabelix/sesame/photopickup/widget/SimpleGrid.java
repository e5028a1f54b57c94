/*
 * Measures every child as a square of the same size, worked out from the width left after padding
 * and gaps, and places the children row by row in the order they were added. Its height follows
 * from the row count, and each setter requests a new layout.
 */
package com.drabelix.sesame.photopickup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Square cells, maxItemPerRow to a row, with the given margins between them. */
public class SimpleGrid extends ViewGroup {
    private int maxItemPerRow = 3;
    private float itemMarginHor;
    private float itemMarginVer;

    public SimpleGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxItemPerRow() {
        return maxItemPerRow;
    }

    public void setMaxItemPerRow(int maxItemPerRow) {
        this.maxItemPerRow = maxItemPerRow;
        requestLayout();
    }

    public float getItemMarginHor() {
        return itemMarginHor;
    }

    public void setItemMarginHor(float itemMarginHor) {
        this.itemMarginHor = itemMarginHor;
        requestLayout();
    }

    public float getItemMarginVer() {
        return itemMarginVer;
    }

    public void setItemMarginVer(float itemMarginVer) {
        this.itemMarginVer = itemMarginVer;
        requestLayout();
    }

    private int cellSize(int width) {
        // For example, width 330, no padding, gap 15 and 3 per row give (330 - 30) / 3 = 100.
        return (int) ((width - getPaddingLeft() - getPaddingRight() - itemMarginHor * (maxItemPerRow - 1)) / maxItemPerRow);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Rounds up: 7 children at 3 per row give 3 rows.
        int rows = (getChildCount() + maxItemPerRow - 1) / maxItemPerRow;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // Gaps fall only between rows: 3 rows of 100 with a gap of 10 give 320, plus padding.
        int height = (int) (rows * cell + Math.max(0, rows - 1) * itemMarginVer) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Column from i % maxItemPerRow, row from i / maxItemPerRow; child 4 with cell 100 and
            // gaps 15 and 10 sits at x 115, y 110.
            int x = getPaddingLeft() + (int) ((i % maxItemPerRow) * (cell + itemMarginHor));
            int y = getPaddingTop() + (int) ((i / maxItemPerRow) * (cell + itemMarginVer));
            child.layout(x, y, x + cell, y + cell);
        }
    }
}
