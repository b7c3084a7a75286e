/*
 * Feeds a RecyclerView with a list of calls, where each real entry shows a name or number, a call
 * type icon, spam and contact counts, the time and a warning marker. Entries with a null
 * displayName act as a stub row that shows an empty or error message, and getItemViewType,
 * onBindViewHolder and setStubStatus all rely on that same test. The list starts with one stub,
 * and reset and both remove methods put a stub back when the list would otherwise be empty. Update
 * methods patch matching entries in place by comparing dbPhoneLong, then notify the affected
 * positions. Clicks from entry holders come back through onItemAction and are forwarded to the
 * outer listener.
 */
package com.almelia.ui.main.mainFragment.adapters

import android.content.Context
import android.os.Build
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.almelia.R
import com.almelia.config.Culture
import com.almelia.model.Contact
import com.almelia.model.PhoneData

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import unnamed.CallData
import unnamed.CallDataUtils
import unnamed.CallListEntryViewHolder
import unnamed.CallListListener
import unnamed.PhoneNumbers
import unnamed.StubViewHolder
import unnamed.nameOf

class MainCallListAdapter(
    context: Context,
    private val listener: CallListListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CallListListener {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val dashText: String
    private val noInfoText: String
    private val region: String
    /**
     * Backing list in display order; index i here is adapter position i, which every notify call
     * below relies on.
     */
    private val entries: ArrayList<CallData>
    /**
     * Screen density decides the time format in bindEntry: above 1.5 a relative span is shown,
     * otherwise the fixed pattern of dateFormat.
     */
    private val density: Float
    /**
     * One formatter is reused for every bind rather than created per row.
     */
    private val dateFormat: SimpleDateFormat

    init {
        this.density = context.resources.displayMetrics.density
        this.dateFormat = SimpleDateFormat("dd.MM.yy HH:mm", Locale.GERMAN)
        this.dashText = context.getString(R.string.dash)
        this.noInfoText = context.getString(R.string.no_info)
        this.region = Culture.instance.locale
        this.entries = ArrayList()
        // Start with a stub row so the list shows a message row rather than nothing before data
        // arrives.
        this.entries.add(createStubEntry())
    }

    fun addEntry(callData: CallData) {
        // The new call goes to the top, and notifying only position 0 lets the RecyclerView
        // animate that single insert.
        entries.add(0, callData)
        notifyItemInserted(0)
    }


    private fun bindEntry(holder: CallListEntryViewHolder, callData: CallData) {
        // A number that cannot be resolved becomes an empty string rather than null.
        val phone: String = PhoneNumbers.resolveDisplayNumber(region, callData) ?: ""
        val name: CharSequence? = nameOf(callData)
        // Without a name, the number takes the title line and the subtitle shows the no-info text.
        if (name.isNullOrEmpty()) {
            holder.tvName.text = phone
            holder.tvSubtitle.text = noInfoText
        } else {
            holder.tvName.text = name
            holder.tvSubtitle.text = phone
        }
        val typeIcon: Int = CallDataUtils.getTypeIcon(callData)
        val ivCallType: ImageView = holder.ivCallType
        // The icon resource id is cached in the view's tag, so rebinding a recycled view with the
        // same call type skips setImageResource.
        if (ivCallType.tag != typeIcon) {
            ivCallType.setImageResource(typeIcon)
            ivCallType.tag = typeIcon
        }
        holder.tvSpam.text = callData.phoneData?.bannedByCount?.toString() ?: dashText

        var contactCount: Int? = callData.phoneData?.userHavingContactCount
        // && binds tighter than ||, so a null count with a known contact, or a count of 0, is
        // shown as 1. For example, a contact with a null count gives 1, no contact with a null
        // count gives the dash, a count of 0 gives 1 and a count of 5 gives 5.
        if (callData.contact != null && contactCount == null || contactCount != null && contactCount == 0) {
            contactCount = 1
        }
        holder.tvUserContacts.text = contactCount?.toString() ?: dashText
        val timeText: CharSequence
        val callTime: Long? = callData.callTime
        timeText = if (callTime != null) {
            // Denser screens get an abbreviated relative text with date and time at minute
            // resolution. Screens at density 1.5 or below get the fixed dd.MM.yy HH:mm form.
            if (density > 1.5f) {
                DateUtils.getRelativeTimeSpanString(
                    callTime,
                    System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
                )
            } else {
                dateFormat.format(Date(callTime))
            }
        } else {
            ""
        }
        holder.tvTime.text = timeText

        val icInfo: View = holder.icInfo
        val warningView: ImageView = holder.ivWarning
        // A number blocked by the user or flagged as spam shows both markers. The visibility
        // checks skip redundant writes when a view is rebound.
        if (callData.phoneData?.bannedByMe == true || callData.phoneData?.spam == true) {
            // icInfo's visibility is checked on behalf of both views, so warningView must always be
            // switched together with it.
            if (icInfo.visibility != View.VISIBLE) {
                icInfo.visibility = View.VISIBLE
                warningView.visibility = View.VISIBLE
            }
        } else if (icInfo.visibility != View.GONE) {
            icInfo.visibility = View.GONE
            warningView.visibility = View.GONE
        }
    }

    // Stub status: 3 — empty list, 4 — loading error
    private fun bindStub(holder: StubViewHolder, stub: CallData) {
        // Any other status leaves the message text as it was inflated or last bound.
        when (stub.status) {
            3 -> holder.tvMessage.setText(R.string.calls_list_empty)
            4 -> holder.tvMessage.setText(R.string.calls_list_get_error)
        }
    }

    /**
     * After this the list holds a single stub, so a following non-empty updateEntries takes its
     * stub-replacing branch.
     */
    fun reset() {
        entries.clear()
        entries.add(createStubEntry())
        notifyDataSetChanged()
    }

    fun removeByCallId(callId: Long) {
        val prevSize: Int = entries.size
        // Collection.removeIf needs API 24, so older devices collect the matches first and remove
        // them in one call.
        if (Build.VERSION.SDK_INT < 24) {
            val toRemove: ArrayList<CallData> = ArrayList<CallData>()
            for (data: CallData in entries) {
                if (data.callId == callId) {
                    toRemove.add(data)
                }
            }
            if (toRemove.isNotEmpty()) {
                entries.removeAll(toRemove)
            }
        } else {
            entries.removeIf { e: CallData -> e.callId == callId }
        }
        // Notify only when something was removed. An emptied list gets its stub back first, so the
        // message row still shows.
        if (prevSize != entries.size) {
            if (entries.isEmpty()) {
                entries.add(createStubEntry())
            }
            notifyDataSetChanged()
        }
    }

    fun removeByPhone(phone: String?) {
        val prevSize: Int = entries.size
        // Entries are matched by comparing this Long form with each entry's dbPhoneLong.
        val phoneLong: Long = PhoneNumbers.toLongValue(phone)
        if (Build.VERSION.SDK_INT < 24) {
            val toRemove: ArrayList<CallData> = ArrayList<CallData>()
            for (data: CallData in entries) {
                if (data.dbPhoneLong == phoneLong) {
                    toRemove.add(data)
                }
            }
            if (toRemove.isNotEmpty()) {
                entries.removeAll(toRemove)
            }
        } else {
            entries.removeIf { e: CallData -> e.dbPhoneLong == phoneLong }
        }
        if (prevSize != entries.size) {
            if (entries.isEmpty()) {
                entries.add(createStubEntry())
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Every entry whose dbPhoneLong equals phoneData.id gets the new phone data and is redrawn, so
     * several calls from one number all update. A null contact keeps the entry's existing contact
     * and name.
     */
    fun updateData(phoneData: PhoneData, contact: Contact?, position: Int) {
        val phoneId: Long = phoneData.id
        var ind = 0
        for (entry: CallData in entries) {
            val dbPhoneLong: Long? = entry.dbPhoneLong
            if (dbPhoneLong != null && dbPhoneLong == phoneId) {
                entry.phoneData = phoneData
                if (contact != null) {
                    entry.contact = contact
                    entry.displayName = contact.displayName
                }
                notifyItemChanged(ind)
            }
            ind++
        }
    }

    /**
     * There are four cases. Empty input clears everything and leaves no stub. An empty list takes
     * the input as it is. A first entry with no name is treated as the stub and replaced.
     * Otherwise the whole list is swapped and fully refreshed.
     */
    fun updateEntries(entries: List<CallData>) {
        if (entries.isEmpty()) {
            val prevItemsCount: Int = this.entries.size
            if (prevItemsCount > 0) {
                this.entries.clear()
                notifyItemRangeRemoved(0, prevItemsCount)
            }
        } else if (this.entries.isEmpty()) {
            this.entries.addAll(entries)
            notifyItemRangeInserted(0, this.entries.size)
        } else if (this.entries.getOrNull(0)?.displayName.isNullOrEmpty()) {
            // Removing the stub and inserting the new rows as separate notifications lets the
            // RecyclerView animate the change instead of rebuilding every row.
            this.entries.removeAt(0)
            notifyItemRemoved(0)
            this.entries.addAll(entries)
            notifyItemRangeInserted(0, this.entries.size)
        } else {
            this.entries.clear()
            this.entries.addAll(entries)
            notifyDataSetChanged()
        }
    }

    /**
     * Sets the status on every stub row so that bindStub picks the matching message. Entries that
     * have a name are left untouched.
     */
    fun setStubStatus(status: Int) {
        var ind = 0
        for (entry: CallData in entries) {
            if (entry.displayName == null) {
                entry.status = status
                notifyItemChanged(ind)
            }
            ind++
        }
    }

    /**
     * Every matching entry gets the new name and contact, but only rows within one of position are
     * redrawn at once. The other rows show the change when they are next bound.
     */
    fun updateContacts(contacts: List<Contact>, position: Int) {
        for (contact: Contact in contacts) {
            var ind = 0
            for (entry: CallData in entries) {
                if (entry.dbPhoneLong == contact.dbPhoneLong) {
                    entry.displayName = contact.displayName
                    entry.contact = contact
                    if (ind == position || ind == position - 1 || ind == position + 1) {
                        notifyItemChanged(ind)
                    }
                }
                ind++
            }
        }
    }

    fun updatePhoneData(phones: List<PhoneData>, position: Int) {
        for (phoneData: PhoneData in phones) {
            var ind = 0
            for (entry: CallData in entries) {
                // Each PhoneData is matched by its id against dbPhoneLong, and every match is
                // redrawn.
                if (entry.dbPhoneLong == phoneData.id) {
                    entry.phoneData = phoneData
                    notifyItemChanged(ind)
                }
                ind++
            }
        }
    }

    override fun getItemCount(): Int {
        return entries.size
    }

    // View types: 0 — stub, 3/4 — blocked or spam with/without contact, 1/2 — other with/without contact
    override fun getItemViewType(position: Int): Int {
        val entry: CallData = entries[position]
        // This must use the same null-displayName test as onBindViewHolder, which casts the holder
        // according to the type returned here.
        if (entry.displayName == null) {
            return 0
        }
        val contact: Contact? = entry.contact
        if (entry.phoneData?.bannedByMe == true) {
            if (contact == null) {
                return 4
            }
            return 3
        } else if (entry.phoneData?.spam == true) {
            if (contact == null) {
                return 4
            }
            return 3
        }
        if (contact == null) {
            return 2
        }
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry: CallData = entries[position]
        if (entry.displayName != null) {
            bindEntry(holder as CallListEntryViewHolder, entry)
        } else {
            bindStub(holder as StubViewHolder, entry)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 gets the stub layout. Every other type is passed on to CallListEntryViewHolder
        // together with the view type.
        if (viewType == 0) {
            val view: View = inflater.inflate(R.layout.last_call_stub, parent, false)
            return StubViewHolder(view)
        }
        // The adapter passes itself as the holder's listener, so holder events arrive at
        // onItemAction below.
        return CallListEntryViewHolder(inflater, parent, viewType, this)
    }

    override fun onItemAction(position: Int, action: Int, payload: Any?) {
        // With no payload given, the entry at position is passed on as the payload.
        listener.onItemAction(position, action, payload ?: entries[position])
    }

    private fun createStubEntry(): CallData {
        // Stub entries are recognised elsewhere only by a null displayName.
        return CallData(null, null, null, null, null, null, null, false, null, null, null)
    }

    /**
     * 3 and 4 are the stub statuses that bindStub maps to the empty and error messages.
     */
    fun showEmpty() {
        setStubStatus(3)
    }

    fun showError() {
        setStubStatus(4)
    }
}
