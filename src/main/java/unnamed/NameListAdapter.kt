/*
 * Shows a list of name items in a RecyclerView and picks a holder for each item from its itemType.
 * Type 0 items must be NameStatOption entries, which show a name and, when showCounts is set, a
 * positive count. Type 1 items must be IntOption rows, which show a "more names" text with a
 * plural count. Type 2 creates a PremiumViewHolder wired to the click listener.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R

class NameListAdapter(context: Context, private val items: List<NameListItem>, private val listener: NameClickListener, private val showCounts: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Any itemType other than 0, 1 or 2 throws IllegalArgumentException when the holder is
     * created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            0 -> NameListEntryViewHolder(inflater, parent)
            1 -> NameListMoreViewHolder(inflater, parent)
            2 -> PremiumViewHolder(inflater, parent, listener)
            else -> throw IllegalArgumentException("Invalid view type")
        }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].itemType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item.itemType) {
            0 ->
                (holder as NameListEntryViewHolder).apply {
                    // An item of type 0 that is not a NameStatOption fails this cast with
                    // ClassCastException.
                    val stat = (item as NameStatOption).stat
                    nameText.text = stat.displayName
                    if (showCounts) {
                        // A null, zero or negative count shows as empty text, while a count of 5
                        // shows "5".
                        countText.text = stat.cnt?.takeIf { it > 0 }?.toString() ?: ""
                    }
                }
            1 ->
                (holder as NameListMoreViewHolder).moreText.apply {
                    val res = resources
                    val count = (item as IntOption).value
                    // With a value of 3, the plural text for 3 is built first and then put into
                    // the more_names string.
                    text = res.getString(R.string.more_names, res.getQuantityString(R.plurals.names_count, count, count))
                }
        }
    }

    companion object
}
