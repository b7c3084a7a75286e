package unnamed

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almelia.model.Contact
import com.almelia.model.MySearchInfoItem
import com.almelia.model.PhoneData

/**
 * The people who looked the user up, newest first as the server sends them; a tap on a row goes
 * to [listener] with action 0 and the row's MySearchInfoItem.
 */
class WhoSearchMeAdapter(context: Context, private val listener: CallListListener) :
    RecyclerView.Adapter<WhoSearchMeViewHolder>(), CallListListener {

    private val inflater = LayoutInflater.from(context)
    private val items = mutableListOf<MySearchInfoItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        WhoSearchMeViewHolder(inflater, parent, 2, "", this)

    override fun onBindViewHolder(holder: WhoSearchMeViewHolder, position: Int) {
        val item = items[position]
        val data = item.phoneData
        holder.name().text = item.contact?.displayName ?: data?.displayNameInMyContactList ?: data?.displayName ?: ""
        holder.phone().text = item.displayName ?: item.phone
        holder.callDate().text = item.lastSearchDate?.let {
            DateUtils.getRelativeTimeSpanString(it.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
        } ?: ""
        holder.inBookCount().text = (data?.userHavingContactCount ?: 0).toString()
        holder.blockingCount().text = (data?.bannedByCount ?: 0).toString()
    }

    override fun getItemCount() = items.size

    override fun onItemAction(position: Int, action: Int, payload: Any?) {
        if (position in items.indices) listener.onItemAction(position, action, items[position])
    }

    fun updateSearchResults(results: List<MySearchInfoItem>?) {
        items.clear()
        results?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /** How many searches the server counted: the rows do not show it. */
    @Suppress("UNUSED_PARAMETER")
    fun updateCount(count: Int) {}

    /** Puts [data] in place of the stored data of its number. */
    fun replacePhoneData(data: PhoneData?) = setPhoneData(data, false)

    /** Puts [data] in place of the stored data of its number, keeping the name list it lacks. */
    fun updatePhoneData(data: PhoneData?) = setPhoneData(data, true)

    fun updatePhones(phones: List<PhoneData>?) = phones?.forEach { setPhoneData(it, true) }

    fun updateContacts(contacts: List<Contact>?) {
        contacts?.forEach { contact ->
            items.forEachIndexed { i, item ->
                if (item.phoneLong != null && item.phoneLong == contact.dbPhoneLong) {
                    item.contact = contact
                    notifyItemChanged(i)
                }
            }
        }
    }

    private fun setPhoneData(data: PhoneData?, merge: Boolean) {
        data ?: return
        items.forEachIndexed { i, item ->
            if (item.phoneLong == data.id) {
                item.phoneData?.let { if (merge) data.mergeFrom(it) }
                item.phoneData = data
                notifyItemChanged(i)
            }
        }
    }
}
