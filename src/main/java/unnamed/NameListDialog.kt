/*
 * Shows an AlertDialog that lists the names known for a phone number. With an active tariff, every
 * entry of the full list is shown. Without one, only the first name is shown, followed by a count
 * and a "more" row. Taps on the premium option close the dialog and open PaymentFragment.
 */
package unnamed

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R
import com.almelia.model.Contact
import com.almelia.model.NameStat
import com.almelia.model.PhoneData
import com.almelia.model.Tariff
import com.almelia.ui.main.paymentFragment.PaymentFragment

/**
 * Stateless holder for the dialog builder; nothing is kept between calls.
 */
object NameListDialog {

    @JvmStatic
    fun showNameList(activity: FragmentActivity?, data: PhoneData, tariff: Tariff?, contact: Contact?) {
        if (activity == null) {
            return
        }
        val view = activity.layoutInflater.inflate(R.layout.name_list_layout, null)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler)
        val dialog = AlertDialog.Builder(activity).apply {
            setTitle(activity.getString(R.string.names_list))
            setView(view)
            setPositiveButton(activity.getString(R.string.show_names_list_close), null)
        }.create()

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        val fullList = data.fullList
        val hasTariff = tariff != null && tariff.isActive
        val items: ArrayList<NameListItem>
        val isFullListShown: Boolean

        if (hasTariff) {
            // With an active tariff and no full list, the method returns before the dialog is
            // shown.
            if (fullList.isNullOrEmpty()) {
                return
            }
            items = fullList.map { NameStatOption(it) }.toCollection(ArrayList<NameListItem>())
            isFullListShown = true
        } else {
            items = ArrayList()
            // Without a list, one placeholder row is made from the name of the phone data or
            // contact.
            val firstEntry = fullList?.firstOrNull() ?: NameStat().apply {
                displayName = nameOf(data, contact)
            }
            items.add(NameStatOption(firstEntry))
            // Takes userHavingContactCount when it is positive and otherwise
            // resolvedFullListCount. For example, 0 and 7 give 7, so the count and "more" rows
            // appear.
            val extraCount = (data.userHavingContactCount ?: 0).takeIf { it > 0 } ?: data.resolvedFullListCount ?: 0
            if (extraCount > 0) {
                items.add(IntOption(extraCount))
                items.add(MoreOption.instance)
            }
            isFullListShown = false
        }

        recyclerView.adapter = NameListAdapter(recyclerView.context, items, object : NameClickListener {
            override fun onPremiumClick() {
                dialog.dismiss()
                PaymentFragment().show(activity.supportFragmentManager, PaymentFragment.TAG)
            }
        }, isFullListShown)
        dialog.show()
        // getButton returns the button only after show(), so the click handler is set here instead
        // of in the builder.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { dismissDialog(dialog, it) }
    }

    @JvmStatic
    fun dismissDialog(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }
}
