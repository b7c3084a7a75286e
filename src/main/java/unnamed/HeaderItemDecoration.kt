package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws each row of the recent-calls strip as a card: [margin] apart, on a rounded [background]
 * that reaches [headerHeight] beyond the row's top (a negative height starts it below), and with
 * [drawHeader] a [foreground] line [textTopPadding] below the card's top.
 */
class HeaderItemDecoration(
    foreground: Int,
    background: Int,
    private val margin: Int,
    private val headerHeight: Int,
    private val drawHeader: Boolean,
    private val vRadius: Int,
    private val hRadius: Int,
    private val textTopPadding: Int
) : RecyclerView.ItemDecoration() {
    private val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = background }
    private val linePaint = Paint().apply { color = foreground }
    private val rect = RectF()

    override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(margin / 2, margin / 2, margin / 2, margin / 2)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val left = child.left + child.translationX
            val top = child.top - headerHeight.toFloat()
            rect.set(left, top, left + child.width, child.bottom.toFloat())
            c.drawRoundRect(rect, hRadius.toFloat(), vRadius.toFloat(), cardPaint)
            if (drawHeader) {
                val y = top + textTopPadding
                c.drawLine(rect.left + hRadius, y, rect.right - hRadius, y, linePaint)
            }
        }
    }
}
