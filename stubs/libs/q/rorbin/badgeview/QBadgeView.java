/*
 * Stand-in for the BadgeView library (not served by any registry): a red badge with a text drawn
 * over the top-end corner of its target view. Only the members the app calls.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View {
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mTarget;
    private String mText = "";
    private float mOffsetX;
    private float mOffsetY;

    public QBadgeView(Context context) {
        super(context);
        mBadgePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public QBadgeView bindTarget(View target) {
        mTarget = target;
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().add(this);
        }
        place();
        return this;
    }

    public QBadgeView setBadgeText(String text) {
        mText = text == null ? "" : text;
        setVisibility(mText.isEmpty() ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    public String getBadgeText() {
        return mText;
    }

    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1;
        mOffsetX = offsetX * scale;
        mOffsetY = offsetY * scale;
        place();
        return this;
    }

    /**
     * The animate flag is ignored and the badge goes at once, while the library's badge can play a
     * hide animation.
     */
    public void hide(boolean animate) {
        mText = "";
        setVisibility(GONE);
    }

    private void place() {
        if (mTarget == null) {
            return;
        }
        int size = (int) (mTextPaint.getTextSize() * 1.6f);
        int right = (int) (mTarget.getRight() - mOffsetX);
        int top = (int) (mTarget.getTop() + mOffsetY);
        layout(right - size, top, right, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        place();
        float r = getHeight() / 2f;
        canvas.drawCircle(getWidth() / 2f, r, r, mBadgePaint);
        canvas.drawText(mText, getWidth() / 2f, r - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
