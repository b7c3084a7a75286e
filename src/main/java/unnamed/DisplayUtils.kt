/*
 * Helpers for views: one sets the theme's selectable-item background as a view's foreground, the
 * others convert dp to pixels.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.view.View

object DisplayUtils {
    /**
     * Cached display density, shared by both conversions; 0 means not yet read, and the first call
     * fills it.
     */
    @JvmField
    var density: Float = 0f

    @JvmStatic
    fun setSelectableForeground(view: View) {
        // View.setForeground exists only from API 23; on older versions nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val attrs = intArrayOf(android.R.attr.selectableItemBackground)
            val a = view.context.obtainStyledAttributes(attrs)
            val fg = a.getDrawable(0)
            a.recycle()
            view.foreground = fg
        }
    }

    @JvmStatic
    fun dpToPx(ctx: Context, dp: Int): Int {
        if (density == 0f)
            density = ctx.resources.displayMetrics.density
        return (density * dp).toInt()
    }

    @JvmStatic
    fun dpToPxFloat(ctx: Context, dp: Int): Float {
        if (density == 0f)
            density = ctx.resources.displayMetrics.density
        return density * dp
    }
}
