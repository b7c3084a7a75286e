/*
 * Keeps an in-memory list of HistoryItem rows and shows each one through HistoryViewHolder.
 * Callers replace the list, append at the end, insert at the top or remove one item, and each
 * change sends the narrowest matching notify call. A click is resolved to a position when it
 * happens and sent to the listener with that row's item.
 */
package unnamed

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R
import com.almelia.model.HistoryItem

/** A number the user looked up: its name and number and when. */
class HistoryViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.history_item, parent, false)) {
    val name: TextView = itemView.findViewById(R.id.name)
    val phone: TextView = itemView.findViewById(R.id.phone)
    val date: TextView = itemView.findViewById(R.id.date)
}

/** The search history, newest first; a tap on a row goes to [listener] with the HistoryItem. */
class HistoryAdapter(context: Context, private val listener: ItemClickListener) :
    RecyclerView.Adapter<HistoryViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private val items = ArrayList<HistoryItem>()

    fun getItem(position: Int): HistoryItem = items[position]

    fun lastItem(): HistoryItem? = items.lastOrNull()

    fun setItems(list: List<HistoryItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only the new range is announced: 20 rows plus 10 more notify positions 20 to 29.
     */
    fun appendItems(list: List<HistoryItem>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun addItem(item: HistoryItem) {
        items.add(0, item)
        notifyItemInserted(0)
    }

    /**
     * Matches by equals. An absent item is ignored, and only the first match is removed.
     */
    fun remove(item: HistoryItem) {
        val position = items.indexOf(item)
        if (position < 0) return
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder =
        HistoryViewHolder(inflater, parent).also { holder ->
            holder.itemView.setOnClickListener {
                // The position is read at click time because addItem shifts rows after binding.
                // NO_POSITION during a removal drops the tap.
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(position, items[position])
            }
        }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val item = items[position]
        val phone = item.displayPhone ?: item.phone
        // A null or empty display name falls back to the number, which is displayPhone if set and
        // phone otherwise.
        holder.name.text = item.displayName?.takeIf { it.isNotEmpty() } ?: phone
        holder.phone.text = phone
        // Relative text in minute steps, such as "3 minutes ago"; no date leaves it blank.
        holder.date.text = item.date?.let {
            DateUtils.getRelativeTimeSpanString(it.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
        } ?: ""
    }
}
