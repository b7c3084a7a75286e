/*
 * Holds a header row with no fields of its own; onBindViewHolder casts its itemView to TextView to
 * bind the day text.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CallListHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
