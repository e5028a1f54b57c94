/*
 * Clips the image to a circle centred in the view, with the shorter side as its diameter, and
 * rebuilds the path on each draw so that size changes are followed.
 */
package com.drabelix.sesame.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/** An avatar ImageView drawn inside a circle. */
class CircleImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW)
        // Saving here and restoring after drawing keeps the clip from affecting later drawing on
        // the same canvas.
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
