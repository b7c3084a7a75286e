package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The placeholder row of the recent calls: its message (no calls, or they could not be read). */
class StubViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvMessage: TextView = view as TextView
}
