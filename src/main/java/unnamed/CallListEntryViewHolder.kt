package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R

/**
 * A call of a call list: name, number, type, time and the counts the server knows (blocked by,
 * in phone books of); a tap reports action 0 to [listener]. In a horizontal list it is a card.
 */
class CallListEntryViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int, listener: CallListListener) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.call_list_entry, parent, false)) {
    val tvName: TextView = itemView.findViewById(R.id.name)
    val tvSubtitle: TextView = itemView.findViewById(R.id.subtitle)
    val ivCallType: ImageView = itemView.findViewById(R.id.call_type)
    val tvSpam: TextView = itemView.findViewById(R.id.spam_count)
    val tvUserContacts: TextView = itemView.findViewById(R.id.contacts_count)
    val tvTime: TextView = itemView.findViewById(R.id.time)
    val icInfo: View = itemView.findViewById(R.id.info)
    val ivWarning: ImageView = itemView.findViewById(R.id.warning)

    init {
        if ((parent as? RecyclerView)?.layoutManager?.canScrollHorizontally() == true) {
            itemView.layoutParams.width = DisplayUtils.dpToPx(parent.context, 200)
        }
        // Types 3 and 4 (blocked or spam) are marked by their name's colour.
        if (viewType == 3 || viewType == 4) tvName.setTextColor(itemView.context.getColor(R.color.spam))
        itemView.setOnClickListener {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                ?.let { listener.onItemAction(it, 0, null) }
        }
    }
}
