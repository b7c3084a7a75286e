/*
 * Keeps a flat newest-first list of day headers and call entries for a RecyclerView and turns each
 * list change into the matching insert, remove or change notification. Each ListItem has a type: 0
 * for a header whose value is a time in milliseconds, 1 for a call with a note, and 2 for one
 * without. The adapter keeps the list in step when single calls arrive, history pages are
 * appended, and contact or phone data for a number comes in. It also passes entry actions from the
 * view holders on to the outer listener, filling in the item itself when no object comes with the
 * action.
 */
package unnamed

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R
import com.almelia.config.Culture
import com.almelia.model.Contact
import com.almelia.model.PhoneData
import java.util.Date
import java.util.concurrent.TimeUnit

class CallListAdapter(context: Context, private val listener: CallListListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), CallListListener {

    private var items: MutableList<ListItem> = ArrayList()
    private val culture: String
    private val inflater: LayoutInflater
    /**
     * Time of the last call in the most recent batch given to addCallsWithHeaders or setCalls. It
     * becomes null when that batch is empty.
     */
    var lastCallTime: Long? = null
        private set

    private val dashText: String
    private val noInfoText: String

    init {
        inflater = LayoutInflater.from(context)
        dashText = context.getString(R.string.dash)
        noInfoText = context.getString(R.string.no_info)
        culture = Culture.instance.locale
    }

    /**
     * Assumes that a non-empty list starts with a header. The new call joins that header only when
     * the entry below it is less than 24 hours old, measured from now rather than from the new
     * call. For example, if the top entry is 3 hours old, the call is inserted at position 1 and
     * nothing else changes.
     */
    fun addCall(call: CallData) {
        if (items.isEmpty()) {
            addCallsWithHeaders(listOf(call))
            notifyItemRangeInserted(0, items.size)
            return
        }

        val secondItemCall = (items.getOrNull(1)?.value as? CallData)
        // Item 1 is missing or is a header, so a new header and entry are put on top.
        if (secondItemCall == null) {
            val header = ListItem(0, call.getTime() ?: 0L)
            items.add(0, header)
            val entry = ListItem(if (call.getNote() != null) 1 else 2, call)
            items.add(1, entry)
            notifyItemRangeInserted(0, 2)
        } else {
            val secondItemTime = secondItemCall.getTime() ?: 0L
            val timeSinceSecondItem = Date().time - secondItemTime.toLong()
            if (TimeUnit.MILLISECONDS.toDays(timeSinceSecondItem) < 1) {
                val entry = ListItem(if (call.getNote() != null) 1 else 2, call)
                items.add(1, entry)
                notifyItemInserted(1)
            } else {
                val header = ListItem(0, call.getTime() ?: 0L)
                items.add(0, header)
                val entry = ListItem(if (call.getNote() != null) 1 else 2, call)
                items.add(1, entry)
                notifyItemRangeInserted(0, 2)
            }
        }
    }

    fun appendCalls(list: List<CallData>) {
        val start = items.size
        addCallsWithHeaders(list)
        notifyItemRangeInserted(start, items.size - start)
    }

    /**
     * Appends the calls in the order given, which is expected to be newest first. The appending
     * continues the day grouping of the last existing header. A day is the UTC day index, time /
     * 86,400,000.
     */
    fun addCallsWithHeaders(historyCallArgs: List<CallData>) {
        // Continue from the date of the last header already in the list.
        val lastItem = items
            .findLast { it.getType() == 0 }?.value
        var lastItemDate = if (lastItem != null) lastItem as Long else 0L

        var date =
            if (lastItemDate > 0) lastItemDate / (24 * 60 * 60 * 1000).toLong() else 0L

        historyCallArgs.forEach { call ->
            val itemDate = (call.getTime() ?: 0L)
            val newDate = itemDate / (24 * 60 * 60 * 1000).toLong()
            // A header is added when the day differs, unless the call is on the day just before
            // the current header and within 24 hours of that header's time. For example, a header
            // at 01:00 and a call at 21:00 the previous day are one day index apart but only 4
            // hours apart, so the call stays under the header. A call with no time counts as time
            // 0. With no earlier header, such a call gets no header of its own.
            if (date - newDate != 0L && (date - newDate != 1L || TimeUnit.MILLISECONDS.toDays(
                    lastItemDate - itemDate
                ) >= 1)
            ) {
                val header = ListItem(0, itemDate)
                items.add(header)
                lastItemDate = itemDate
                date = newDate
            }

            val entry = ListItem(if (call.getNote() != null) 1 else 2, call)
            items.add(entry)
        }
        lastCallTime = historyCallArgs.lastOrNull()?.getTime()
    }

    /**
     * Renders a header's time at day resolution, for example as "Yesterday" or as a date.
     */
    fun setRelativeTime(view: TextView, milliSeconds: Long) {
        val relativeTime = DateUtils.getRelativeTimeSpanString(
            milliSeconds,
            System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS,
            DateUtils.FORMAT_SHOW_DATE
        )
        view.text = relativeTime
    }

    fun bindCallEntry(holder: CallListEntryViewHolder, call: CallData) {
        val number = PhoneNumbers.resolveDisplayNumber(culture, call)

        // The name comes from the call first and then from its phone data. When neither has a
        // name, the number moves to the title and the subtitle says there is no info.
        var name: CharSequence? = nameOf(call)
        if (name == null || name.isEmpty()) {
            if (call.getPhoneData() != null) {
                name = nameOf(call.getPhoneData()!!, null)
            }
        }

        if (name == null || name.isEmpty()) {
            holder.tvName.text = number
            holder.tvSubtitle.text = noInfoText
        } else {
            holder.tvName.text = name
            holder.tvSubtitle.text = number
        }

        val icon = CallDataUtils.getTypeIcon(call)
        val imageView = holder.ivCallType
        // The tag holds the resource id last set on this view. A recycled view that already shows
        // the icon is not reloaded.
        if (imageView.tag != icon) {
            imageView.setImageResource(icon)
            imageView.tag = icon
        }

        val badgeView = holder.icInfo
        val warningView = holder.ivWarning
        val phoneData = call.getPhoneData()
        if (phoneData != null && (phoneData.bannedByMe == true || phoneData.spam == true)) {
            // Badge and warning icon are shown and hidden together; visibility is written only when it
            // differs.
            if (badgeView.visibility != View.VISIBLE) {
                badgeView.visibility = View.VISIBLE
                warningView.visibility = View.VISIBLE
            }
        } else {
            if (badgeView.visibility != View.GONE) {
                badgeView.visibility = View.GONE
                warningView.visibility = View.GONE
            }
        }

        val time = call.getTime()
        holder.tvTime.text = if (time != null) {
            DateUtils.getRelativeTimeSpanString(
                time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_SHOW_TIME
            )
        } else ""

        val banCount =
            call.getPhoneData()?.bannedByCount?.toString() ?: dashText
        holder.tvSpam.text = banCount

        val contactsCount =
            call.getPhoneData()?.userHavingContactCount?.toString() ?: dashText
        holder.tvUserContacts.text = contactsCount
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Each contact is checked against every entry, so the work grows as contacts × items. Each
     * entry with a matching dbPhoneLong is changed in place and notified. A duplicate contact
     * notifies the same rows again.
     */
    fun updateContacts(list: List<Contact>) {
        for (contact in list) {
            items.forEachIndexed { i, item ->
                if (item.getType() != 0) {
                    val call = item.value as CallData
                    val number = call.dbPhoneLong
                    if (number == contact.dbPhoneLong) {
                        call.displayName = contact.displayName
                        call.contact = contact
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

    fun updateCallData(data: PhoneData, contact: Contact?) {
        items.forEachIndexed { i, item ->
            if (item.getType() != 0) {
                val call = item.value as CallData
                val number = call.dbPhoneLong
                val dataId = data.id

                // A null number never matches, so entries without a parsed number keep their data.
                if (number != null && number == dataId) {
                    call.phoneData = data
                    if (contact != null) {
                        call.contact = contact
                    }
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Returns how many items were removed, 1 or 2. Only with removeEmptyHeader set is the header above
     * removed as well, when the entry was the only one under it.
     */
    fun removeItemAt(i: Int, removeEmptyHeader: Boolean): Int {
        var pos = i

        // A header left without entries is removed together with the entry.
        var removeCount = 1
        if (removeEmptyHeader && pos != 0 && items[pos - 1].getType() == 0 && (pos == items.size - 1 ||
                    pos < items.size - 1 && items[pos + 1]
                        .getType() == 0)
        ) {
            pos--
            removeCount = 2
        }

        for (j in 0 until removeCount) items.removeAt(pos)

        notifyItemRangeRemoved(pos, removeCount)
        return removeCount
    }

    fun removeCallsByNumber(numberString: String?, removeEmptyHeader: Boolean) {
        val number = PhoneNumbers.toLongValue(numberString)
        var i = 0
        while (i < items.size) {
            if (items[i].getType() != 0) {
                val call = items[i].value as CallData
                val callNumber = call.dbPhoneLong
                if (callNumber != null && callNumber == number) {
                    // i is not advanced because the next item has moved into slot i. When the
                    // header above is removed as well, a later item lands at i, and only headers
                    // are skipped this way.
                    removeItemAt(i, removeEmptyHeader)
                    continue
                }
            }
            i++
        }
    }

    /**
     * Null or empty input clears the list. An empty list gets a range insert. Otherwise the list
     * is rebuilt and fully invalidated, because no item-level difference is worked out.
     */
    fun setCalls(calls: List<CallData>?) {
        if (calls.isNullOrEmpty()) {
            val itemCount = items.size
            if (itemCount > 0) {
                items.clear()
                notifyItemRangeRemoved(0, itemCount)
            }
        } else if (items.isEmpty()) {
            addCallsWithHeaders(calls)
            notifyItemRangeInserted(0, items.size)
        } else {
            items.clear()
            addCallsWithHeaders(calls)
            notifyDataSetChanged()
        }

        lastCallTime = calls
            ?.lastOrNull()
            ?.getTime()
    }


    fun updatePhoneData(list: List<PhoneData>) {
        for (data in list) {
            items.forEachIndexed { i, item ->
                if (item.getType() != 0) {
                    val call = item.value as CallData
                    val number = call.dbPhoneLong
                    val dataId = data.id

                    if (number != null && number == dataId) {
                        call.phoneData = data
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(i: Int): Int {
        return items[i].getType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val entity = items[i]
        if (entity.getType() == 0) {
            setRelativeTime((holder.itemView as TextView), entity.value as Long)
        } else {
            // Types 1 and 2 both use the entry holder; the view type is passed to it in
            // onCreateViewHolder.
            bindCallEntry(holder as CallListEntryViewHolder, entity.value as CallData)
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i == 0) {
            val view = inflater.inflate(R.layout.call_list_header, group, false)
            return CallListHeaderViewHolder(view)
        }
        return CallListEntryViewHolder(inflater, group, i, this)
    }

    /**
     * When no object comes with the action, the item at position is used instead. For a header
     * that is its Long time, so position must be valid in that case.
     */
    override fun onItemAction(position: Int, action: Int, obj: Any?) {
        var obj : Any? = obj
        if (obj == null) {
            obj = items[position].value
        }
        listener.onItemAction(position, action, obj)
    }

    /**
     * Returns null for a header or a position out of range.
     */
    fun getCall(adapterPos: Int): CallData? {
        val entity = items.getOrNull(adapterPos)?.value
        return entity as? CallData
    }

    companion object
}
