package app.konfetti.model

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable

interface Shape {

  /**
   * Draw is responsible for drawing the confetti to the canvas
   *
   * @param canvas The canvas to draw it on
   * @param paint The paint to be used
   * @param size The size to be drawn
   */
  fun draw(canvas: Canvas, paint: Paint, size: Float)

  /**
   * Draw a confetti with a circle shape
   */
  object CircleShape : Shape {
    // Reused by every draw call so no RectF is allocated per particle per frame.
    private val ovalBounds = RectF()

    override fun draw(canvas: Canvas, paint: Paint, size: Float) {
      ovalBounds.set(0F, 0F, size, size)
      canvas.drawOval(ovalBounds, paint)
    }
  }

  /**
   * Draw a confetti with a rectangle shape
   */
  object RectangleShape : Shape {
    override fun draw(canvas: Canvas, paint: Paint, size: Float) {
      canvas.drawRect(0F, 0F, size, size, paint)
    }
  }

  /**
   * Draw a confetti with a drawable shape
   */
  data class DrawableShape(val drawable: Drawable, val tint: Boolean) : Shape {

    /**
     * An intrinsic size of -1 means the drawable has none. If both sides are unknown it is drawn
     * square. If only one is unknown the ratio is 0, so the height becomes 0. Otherwise height
     * over width, e.g. 40 by 20 gives 2.0.
     */
    private val aspectRatio = when {
      drawable.intrinsicHeight == -1
          && drawable.intrinsicWidth == -1 -> 1F
      drawable.intrinsicHeight == -1
          && drawable.intrinsicWidth != -1 -> 0F
      drawable.intrinsicHeight != -1
          && drawable.intrinsicWidth == -1 -> 0F
      else -> drawable.intrinsicHeight / drawable.intrinsicWidth.toFloat()
    }

    override fun draw(canvas: Canvas, paint: Paint, size: Float) {
      // Tinting replaces the drawable's colours with the paint colour. Otherwise only the paint's
      // alpha is copied, so fading still applies.
      if (tint) {
        drawable.setColorFilter(paint.color, PorterDuff.Mode.SRC_IN)
      } else {
        drawable.alpha = paint.alpha
      }
      val width = size.toInt()
      val height = (size * aspectRatio).toInt()
      // Centres the drawable vertically in a size-by-size box. For size 20 and ratio 0.5: height
      // 10, top 5, bounds (0, 5, 20, 15).
      val top = ((size - height) / 2F).toInt()
      drawable.setBounds(0, top, width, top + height)
      drawable.draw(canvas)
    }
  }
}
