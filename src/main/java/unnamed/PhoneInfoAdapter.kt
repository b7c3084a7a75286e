/*
 * Holds one number's data and an optional phone-book contact, and builds from them the (action
 * code, label) pairs that the rows show. Every setter ends in rebuild, which redraws the whole
 * list, so the action rows can change whenever the block state or the contact changes. Row 0 is
 * the header and row n is action n-1. Click handlers read the current data and actions when the
 * row is tapped, not when it was bound.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R
import com.almelia.config.Culture
import com.almelia.model.Contact
import com.almelia.model.PhoneData

/**
 * The phone-info screen's list: what is known of the number, then a row per action that the
 * number allows. A tap reports the action to [extendedCallback] with the number's data (the
 * contact for 46, edit the contact; 44 saves a number without one); a tap on the name asks for the
 * names list (50). Code -1 marks a number the server doesn't know.
 */
class PhoneInfoAdapter(context: Context, private val extendedCallback: ExtendedCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private val region = Culture.instance.locale
    /**
     * Null until updateData is called; while it is null, the list has no rows.
     */
    private var phoneData: PhoneData? = null
    /**
     * Only a non-null contact replaces this; updateData with null keeps the previous one.
     */
    private var contact: Contact? = null
    /**
     * Rebuilt from scratch by rebuild: first is the action code reported on a tap, second is the
     * label's string resource.
     */
    private val actions = ArrayList<Pair<Int, Int>>()

    private class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val phone: TextView = view.findViewById(R.id.phone)
        val status: TextView = view.findViewById(R.id.status)
        val counts: TextView = view.findViewById(R.id.counts)
        val description: TextView = view.findViewById(R.id.description)
    }

    fun currentPhoneData(): PhoneData? = phoneData

    fun updateData(data: PhoneData, contact: Contact?) {
        phoneData = data
        // A null contact keeps the old one: after updateContact(c), updateData(d, null) still
        // offers edit (46), not save (44).
        if (contact != null) this.contact = contact
        rebuild()
    }

    fun updateContact(contact: Contact) {
        this.contact = contact
        rebuild()
    }

    fun onUnblocked() {
        // Only the local copy changes; without data, nothing is set but the list is still redrawn.
        phoneData?.bannedByMe = false
        rebuild()
    }

    fun onContactSaved(data: PhoneData, contact: Contact?) = updateData(data, contact)

    fun onNameAdded(data: PhoneData, contact: Contact?) = updateData(data, contact)

    private fun rebuild() {
        val data = phoneData
        actions.clear()
        if (data != null) {
            actions.add(48 to R.string.action_refresh)
            // A null bannedByMe counts as not blocked, so the row offers block (41).
            actions.add(if (data.bannedByMe == true) 42 to R.string.action_unblock else 41 to R.string.action_block)
            actions.add(43 to R.string.action_add_name)
            actions.add(49 to R.string.names_list)
            actions.add(45 to R.string.action_copy)
            // With a contact, the row edits it (46); otherwise it saves the number (44).
            actions.add(if (contact != null) 46 to R.string.action_edit_contact else 44 to R.string.action_save_contact)
            actions.add(47 to R.string.action_vk_search)
        }
        notifyDataSetChanged()
    }

    /**
     * One header plus the actions: with data that is 1 + 7 = 8 rows; without data there are none.
     */
    override fun getItemCount() = if (phoneData == null) 0 else actions.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) {
            HeaderViewHolder(inflater.inflate(R.layout.phone_info_header, parent, false)).also { holder ->
                holder.name.setOnClickListener { phoneData?.let { extendedCallback.onAction(50, it) } }
            }
        } else {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.phone_info_action, parent, false)) {}.also { holder ->
                holder.itemView.setOnClickListener {
                    // A row that is being removed or laid out can report NO_POSITION (-1); the
                    // position > 0 check skips that case and the header.
                    val position = holder.bindingAdapterPosition
                    val data = phoneData
                    if (position > 0 && data != null) {
                        // Row 1 maps to actions[0], refresh (48).
                        val action = actions[position - 1].first
                        // Edit (46) reports the contact instead of the number's data.
                        extendedCallback.onAction(action, if (action == 46) contact else data)
                    }
                }
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = phoneData ?: return
        if (holder is HeaderViewHolder) {
            val res = holder.itemView.resources
            val phone = formatPhoneData(region, data)
            val name = nameOf(data, contact)
            holder.name.text = name ?: phone
            holder.phone.text = if (name != null) phone else res.getString(R.string.no_info)
            // The first match wins: a number blocked by the user and also marked as spam shows as
            // blocked.
            holder.status.text = when {
                data.bannedByMe == true -> res.getString(R.string.status_blocked)
                data.spam == true -> res.getString(R.string.status_spam)
                data.code == -1 -> res.getString(R.string.phone_not_found)
                else -> ""
            }
            // A missing count shows as a dash rather than as zero.
            holder.counts.text = res.getString(
                R.string.phone_info_counts,
                data.bannedByCount?.toString() ?: res.getString(R.string.dash),
                data.userHavingContactCount?.toString() ?: res.getString(R.string.dash)
            )
            holder.description.text = data.description ?: ""
        } else {
            (holder.itemView as TextView).setText(actions[position - 1].second)
        }
    }
}
