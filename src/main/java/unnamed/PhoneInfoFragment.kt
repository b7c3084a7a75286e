/*
 * Shows details for one phone number in a list. The data comes from fields set in newInstance,
 * from LoganSquare JSON in the fragment arguments, or from a presenter request when only the
 * number is known. newInstance and handleUpdate write phoneData and contact JSON into the
 * arguments, and onViewCreated reads it back when the fields are empty, as in a recreated
 * fragment. Presenter callbacks such as onPhoneDataLoaded, showPhoneNotFound and handleUpdate
 * update phoneData and the adapter. Event bus subscriptions, active from onAttach to onDetach,
 * refresh the screen when a phone list or contact sync contains this fragment's phone id.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.logansquare.LoganSquare
import com.almelia.R
import com.almelia.events.ChangePhoneDataListEvent
import com.almelia.events.SyncContactsEvent
import com.almelia.model.Contact
import com.almelia.model.PhoneData
import com.almelia.network.ErrorCode
import com.almelia.ui.main.basePhoneInfoFragment.BasePhoneInfoFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PhoneInfoFragment : BasePhoneInfoFragment(), PhoneInfoView {

    companion object {
        val TAG: String = PhoneInfoFragment::class.java.simpleName

        /**
         * Private helpers let newInstance and the delayed event callbacks set state on a given
         * instance.
         */
        private fun assignPhoneData(fragment: PhoneInfoFragment, phoneData: PhoneData) {
            fragment.phoneData = phoneData
        }

        private fun assignInitialPhoneData(fragment: PhoneInfoFragment, initialPhoneData: PhoneData) {
            fragment.initialPhoneData = initialPhoneData
        }

        private fun assignContact(fragment: PhoneInfoFragment, contact: Contact) {
            fragment.contact = contact
        }

        /**
         * Does nothing unless the adapter is a PhoneInfoAdapter.
         */
        private fun notifyContactAdapter(contact: Contact, fragment: PhoneInfoFragment) {
            (fragment.recyclerView?.adapter as? PhoneInfoAdapter)?.updateContact(contact)
        }

        /**
         * Passes a null contact, so handleUpdate falls back to the fragment's current contact.
         */
        private fun refreshWithPhone(fragment: PhoneInfoFragment, data: PhoneData) {
            fragment.handleUpdate(data, null, null, null)
        }

        /**
         * Arguments are set only when data or a phone number is given; a contact alone is kept in
         * the field but not in arguments. A serialization failure is swallowed, leaving that key
         * unset while the field is still assigned.
         */
        fun newInstance(data: PhoneData?, contact: Contact?, phoneNumber: String?): PhoneInfoFragment {
            val fragment = PhoneInfoFragment()
            if(data != null || phoneNumber != null) {
                val arguments = Bundle()
                if(data != null) {
                    assignInitialPhoneData(fragment, data)
                    assignPhoneData(fragment, data)
                    try {
                        arguments.putString("phone_data", LoganSquare.serialize(data))
                    } catch (e: Throwable) {
                    }
                }
                if (contact != null) {
                    assignContact(fragment, contact)
                    try {
                        arguments.putString("contact", LoganSquare.serialize(contact))
                    } catch (e: Throwable) {
                    }
                }
                // An empty number is not stored.
                if (!phoneNumber.isNullOrEmpty()) {
                    arguments.putString("phone", phoneNumber)
                }
                fragment.arguments = arguments
            }
            return fragment
        }
    }

    override var recyclerView: RecyclerView? = null
    private var progressView: View? = null

    /**
     * The data given to newInstance; onPhoneDataLoaded merges it into later loaded data.
     */
    private var initialPhoneData: PhoneData? = null
    override var phoneData: PhoneData? = null

    override lateinit var presenter: PhoneInfoPresenter

    override fun getLogTag(): String {
        return TAG
    }

    /**
     * Prefers the loaded data's phone, then the initial data's, then the "phone" argument, and
     * adds a missing '+', so 123456 becomes +123456.
     */
    fun getPhoneNumber(): String? {
        val data = phoneData
        var phoneNumber: String? = data?.phone ?: initialPhoneData?.phone
        if(phoneNumber == null) {
            phoneNumber = arguments?.getString("phone")
        }
        if(!phoneNumber.isNullOrEmpty() && !phoneNumber.startsWith('+')) {
            phoneNumber = "+$phoneNumber"
        }
        return phoneNumber
    }

    /**
     * Uses the loaded data's id when present; otherwise derives a numeric id from the phone
     * number, or returns null when there is none.
     */
    fun getPhoneId(): Long? {
        val phoneData = phoneData
        return if(phoneData == null) {
            val phone = getPhoneNumber()
            if(phone == null) return null
            return PhoneNumbers.toLongValue(phone)
        } else {
            phoneData.id
        }
    }

    override fun getBasePresenter(): PhoneInfoPresenter {
        return presenter
    }

    override fun clearViewCache() {
        // No cached views to clear.
    }

    override fun onEmptyState() {
    }

    override fun hideLoading() {
        progressView?.visibility = View.GONE
    }

    override fun onRetry() {
    }

    override fun showLoading() {
        progressView?.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_phone_info, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        recyclerView = view.findViewById(R.id.recycler)
        progressView = view.findViewById(R.id.progress)
        setupRecyclerView(recyclerView!!)

        // Restores phoneData from the arguments JSON when the field is empty.
        var phoneData = phoneData
        if(phoneData == null) {
            val arguments = arguments
            var dataStr: String? = arguments?.getString("phone_data")
            if(!dataStr.isNullOrEmpty()) {
                phoneData = LoganSquare.parse(dataStr, PhoneData::class.java)
            }
            if(phoneData != null) {
                this.phoneData = phoneData
            }
        }

        // Same restore for the contact.
        if(contact == null) {
            val arguments = arguments
            val dataStr: String? = arguments?.getString("contact")
            if(!dataStr.isNullOrEmpty()) {
                contact = LoganSquare.parse(dataStr, Contact::class.java)
            }
        }

        // Stored data is shown at once; otherwise a known number triggers a load with request type
        // 100, which onPhoneDataLoaded treats as a request whose result is not merged with the
        // initial data.
        if(phoneData != null) {
            updateAdapterData(phoneData, contact)
        } else {
            val phone = arguments?.getString("phone")
            if (phone != null) {
                progressView?.visibility = View.VISIBLE
                presenter.getPhoneData(
                    scope = lifecycleScope,
                    attemptCheckFail = false, phone = phone,
                    useLocal = true, save = true,
                    phoneData = null, requestType = 100,
                )
            }
        }
    }

    /**
     * Data without a phone only hides progress. Otherwise the base class handles it with the
     * current contact as fallback, and the data is written back into the arguments. saveContact
     * receives the passed contact, not the fallback, so a null contact leaves any stored contact
     * JSON in place.
     */
    override fun handleUpdate(data: PhoneData, phone: String?, contact: Contact?, requestType: Any?) {
        if(data.phone.isNullOrEmpty()) {
            progressView?.visibility = View.GONE
            return
        }
        super.handleUpdate(data, phone, contact ?: this.contact, requestType)

        var dataStr: String? = null
        try { dataStr = LoganSquare.serialize(data) } catch (e: Throwable) {}
        // Creates and attaches an arguments bundle when none exists.
        val bundle = arguments ?: Bundle().also { bundle -> arguments = bundle }
        if(dataStr != null) {
            bundle.putString("phone_data", dataStr)
        }
        saveContact(contact, bundle)
    }

    /**
     * Writes the contact only when it serializes to a non-empty string; otherwise the bundle keeps
     * its old value.
     */
    fun saveContact(contact: Contact?, bundle: Bundle) {
        var dataStr: String? = null
        if(contact != null) {
            try { dataStr = LoganSquare.serialize(contact) } catch (e: Throwable) {}
        }
        if(!dataStr.isNullOrEmpty()) {
            bundle.putString("contact", dataStr)
        }
    }

    /**
     * When nothing is loaded, builds a PhoneData from the given or current number: the normalized
     * number, its numeric id, the raw number as originalPhone, a success code and the current
     * time. The data then goes through handleUpdate before the base class shows the dialog.
     */
    override fun showCallLimitDialog(phone: String?, showCloseButton: Boolean) {
        if (phoneData == null) {
            val originalPhone = phone ?: getPhoneNumber()
            if (originalPhone != null) {
                val phone = PhoneNumbers.normalizeNumberStrict(originalPhone)
                val phoneId = PhoneNumbers.toLongValue(phone)
                phoneData = PhoneData().also {
                    it.id = phoneId
                    it.phone = phone
                    it.originalPhone = originalPhone
                    it.code = ErrorCode.Success.code
                    it.updatedTime = System.currentTimeMillis()
                }
            }
        }
        phoneData?.let {
            handleUpdate(it, phone, contact, null)
        }
        super.showCallLimitDialog(phone, showCloseButton)
    }

    /**
     * Unless the request type is 100, merges the initial data into the new data and sets the
     * initial data's code to -1001.
     */
    override fun onPhoneDataLoaded(data: PhoneData, requestType: Any?) {
        phoneData = data
        val initialPhoneData = initialPhoneData
        if (initialPhoneData != null && requestType != 100) {
            data.mergeFrom(initialPhoneData)
            initialPhoneData.code = -1001
        }
    }

    /**
     * Request type 107 is ignored. Otherwise, with no loaded number, shows a placeholder for the
     * given or argument number with code 0 and updatedTime 0; with no number at all the id comes
     * from "0".
     */
    override fun showPhoneNotFound(phone: String?, requestType: Any?) {
        if (requestType == 107) {
            return
        }
        if (phoneData?.phone == null) {
            phoneData = PhoneData().also {
                it.phone = phone ?: arguments?.getString("phone")
                it.id = PhoneNumbers.toLongValue(it.phone ?: "0")
                it.updatedTime = 0L
                it.code = 0
            }
        }
        phoneData?.let {
            updateAdapterData(it, contact)
        }
    }

    /**
     * Returns before the view exists or after onDestroy cleared progressView. Reloads with the
     * current phoneData and request type; the last boolean flag is false only for request type
     * 109.
     */
    override fun refresh(requestType: Int) {
        if(progressView == null) return
        progressView!!.visibility = View.VISIBLE
        val phone = getPhoneNumber()
        if(phone != null) {
            presenter.getPhoneData(
                lifecycleScope,
                true, phone, false,
                requestType != 109,
                phoneData, requestType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        // Removes existing items, so the menu holds phone_info's items plus whatever the base
        // class adds.
        menu.clear()
        menuInflater.inflate(R.menu.phone_info, menu)
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * View references are cleared here rather than in onDestroyView.
     */
    override fun onDestroy() {
        recyclerView = null
        progressView = null
        super.onDestroy()
    }

    /**
     * Registration spans attach to detach, so events can arrive while no view exists; the handlers
     * use safe calls on recyclerView.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBusRegistry.register(this)
    }

    override fun onDetach() {
        EventBusRegistry.unregister(this)
        super.onDetach()
    }

    /**
     * Takes this phone's entry from the changed list, stores it through onPhoneDataLoaded, and
     * re-runs handleUpdate 400 ms later; nothing is posted without a recycler view.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ChangePhoneDataListEvent) {
        val phoneId = getPhoneId() ?: return
        val phoneData = event.phones.firstOrNull { it.id == phoneId }
        if(phoneData != null) {
            onPhoneDataLoaded(phoneData, null)
            recyclerView?.postDelayed({ refreshWithPhone(this, phoneData) }, 400L)
        }
    }

    /**
     * Matches a synced contact by dbPhoneLong against this phone id, stores its JSON in the
     * arguments and updates the adapter 100 ms later; with no match the stored contact stays
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: SyncContactsEvent) {
        val phoneId = getPhoneId() ?: return
        val contact = event.contacts.firstOrNull { it.dbPhoneLong == phoneId }
        arguments?.let { bundle ->
            saveContact(contact, bundle)
        }
        if(contact != null) {
            this.contact = contact
            recyclerView?.postDelayed({ notifyContactAdapter(contact, this) }, 100L)
        }
    }
}
