/*
 * Holds its own copy of the blocked-number items and binds each to a row with name, number and ban
 * reason. setItems replaces the whole copy and redraws every row. Each holder's click handler
 * reads that same list by the row's current position, so adapter and holders share it.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R

/**
 * The blocked numbers; a tap on a row goes to [listener] with the row's position and item.
 */
class BlackListAdapter(context: Context, private val listener: CallListListener) :
    RecyclerView.Adapter<BlackListAdapter.BlackListViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * setItems copies into this list, so later changes to the caller's list show only after
     * setItems is called again.
     */
    private val items = mutableListOf<BlackListItem>()

    /**
     * A null list empties the adapter; no diff is kept, so every row is redrawn.
     */
    fun setItems(list: List<BlackListItem>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BlackListViewHolder(inflater.inflate(R.layout.black_list_item, parent, false))

    override fun onBindViewHolder(holder: BlackListViewHolder, position: Int) {
        val item = items[position]
        val data = item.phoneData
        // The name falls back from the phone-book contact, to the name in my contact list, to the
        // server's name, and last to an empty string so a reused row keeps no old name.
        holder.name.text = item.contact?.displayName ?: data.displayNameInMyContactList ?: data.displayName ?: ""
        // The normalized number, else the number as it was first given.
        holder.phone.text = data.phone ?: data.originalPhone
        holder.reason.text = data.bannedByMeReason
    }

    override fun getItemCount() = items.size

    inner class BlackListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val phone: TextView = view.findViewById(R.id.phone)
        val reason: TextView = view.findViewById(R.id.reason)

        init {
            view.setOnClickListener {
                // bindingAdapterPosition is NO_POSITION while the row is removed or rebound; the
                // check keeps items from being read at that position.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemAction(position, 0, items[position])
            }
        }
    }
}
