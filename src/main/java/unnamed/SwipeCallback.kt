/*
 * Lets a RecyclerView row be swiped to the left only, with dragging off (no drag directions, and
 * onMove refuses every move). onSwiped does nothing here, so a subclass decides what a swipe does.
 * While the row moves, onChildDraw paints the strip it uncovers in the delete colour before the
 * default handling moves the row.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R

/** Swipe to the left to delete a row; the swiped row shows the delete colour behind it. */
open class SwipeCallback(context: Context?) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    private val paint = Paint().apply {
        // With a null context the colour resource cannot be read, so a fixed ARGB constant is used
        // instead.
        color = context?.let { ContextCompat.getColor(it, R.color.swipe_delete) } ?: 0xffd32f2f.toInt()
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val view = viewHolder.itemView
        // dX is negative while the row goes left, so the strip runs from the row's right edge back
        // by its size: a row ending at x 1080 moved by dX = -300 gets a strip from 780 to 1080. A
        // move to the right draws nothing.
        if (dX < 0) c.drawRect(view.right + dX, view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat(), paint)
        // The base call comes after the strip so the row is still moved by dX as usual.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
