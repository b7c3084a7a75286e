package unnamed

import android.view.View

/** A click listener that hands the clicked view to [onViewClick]. */
abstract class ViewClickListener : View.OnClickListener {
    abstract fun onViewClick(view: View)

    override fun onClick(v: View) = onViewClick(v)
}
