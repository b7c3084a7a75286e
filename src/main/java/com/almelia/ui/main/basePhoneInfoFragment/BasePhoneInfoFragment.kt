/*
 * Base for screens that show one phone number's details in a RecyclerView through a
 * PhoneInfoAdapter, with the data loading and dialogs that go with it. Taps in the adapter arrive
 * in onAction as numeric codes and open dialogs, start presenter requests or go to
 * mainActivityView. Each presenter request carries an integer tag (100 refresh, 102 save contact,
 * 103 unblock, 107 add name, 109 full names list), and the presenter's callbacks use that tag to
 * pick what happens next. Subclasses supply the list view, presenter, current data and loading
 * indicator, and must assign the lateinit fields before any callback uses them.
 */
package com.almelia.ui.main.basePhoneInfoFragment

import android.content.Context
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R
import com.almelia.model.Contact
import com.almelia.model.PhoneData
import com.almelia.model.Tariff
import com.almelia.network.ErrorCode
import com.almelia.events.ChangePhoneStateEvent
import com.almelia.ui.showErrorCode
import com.almelia.ui.showMessageFromResource
import com.almelia.ui.showToastFromResource
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BaseFragment
import unnamed.ExtendedCallback
import com.almelia.ui.showErrorWithLog
import unnamed.InfoDialogListener
import unnamed.LimitDialogs
import unnamed.MainActivityView
import unnamed.NameListDialog
import unnamed.OperationResultFragment
import unnamed.BlockCallback
import unnamed.PhoneDataCallback
import unnamed.PhoneInfoAdapter
import unnamed.PhoneInfoPresenter
import unnamed.RateLimiter
import unnamed.Dialogs

abstract class BasePhoneInfoFragment : BaseFragment(), ExtendedCallback, BlockCallback, PhoneDataCallback,
    InfoDialogListener, OperationResultFragment {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException; onAuthRequired
     * and several onAction codes use it.
     */
    lateinit var mainActivityView: MainActivityView
    lateinit var limitSettings: RateLimiter
    /**
     * Fallback contact used when a callback brings a null contact; it is also passed into the
     * block, add-name and names-list dialogs.
     */
    var contact: Contact? = null

    abstract val recyclerView: RecyclerView?
    abstract fun hideLoading()
    abstract fun showLoading()
    /**
     * The default tag 100 makes onPhoneDataReceived send the result to handleUpdate;
     * checkNameStats passes 109 so that the names list opens after the reload.
     */
    abstract fun refresh(requestType: Int = 100)

    abstract val presenter: PhoneInfoPresenter
    abstract val phoneData: PhoneData?

    open fun dismissLoading(extra: Any?) {
        // The extra is unused here; subclasses can use it to tell which request finished.
        hideLoading()
    }

    /**
     * Runs on every data delivery before it is routed by tag, whatever the tag is.
     */
    open fun onPhoneDataLoaded(
        phoneData: PhoneData,
        extra: Any?
    ) {
    }

    override fun onFailure(error: Throwable, extra: Any?) {
        dismissLoading(extra)
        showErrorWithLog(this, error)
    }

    override fun onAuthRequired(extra: Any?) {
        dismissLoading(extra)
        // The request tag is passed on as text, or null when there is none.
        mainActivityView.openSetupFlow(false, screenName(), extra?.toString())
    }

    /** Back from the login that a refused request asked for: the number is looked up again. */
    override fun onOperationResult(operationTag: String?) = refresh()

    override fun onConnectionError(extra: Any?) {
        dismissLoading(extra)
        showMessageFromResource(this, R.string.network_error)
    }

    open fun showPhoneNotFound(
        errorMessage: String?,
        extra: Any?
    ) {
        showToastFromResource(this, R.string.phone_not_found)
    }

    open fun showCallLimitDialog(
        errorMessage: String?,
        fromFullList: Boolean
    ) {
        activity?.also {
            LimitDialogs.showLimitDialog(
                activity = it,
                tariff = presenter.currentTariff(),
                limitSettings = limitSettings,
                fullList = fromFullList
            )
        }
    }

    override fun onRequestError(
        code: Int,
        errorMessage: String?,
        textMessage: String?,
        extra: Any?
    ) {
        // A failed full-list reload (tag 109) falls back to showing the names already held;
        // nothing is shown if phoneData is null.
        hideLoading()
        // 109: request for the full names list
        if (extra == 109) {
            phoneData?.also { showNameList(it, presenter.currentTariff()) }
            return
        }
        if (code == ErrorCode.ItemNotFound.code) {
            showPhoneNotFound(textMessage, extra)
        } else if (code == ErrorCode.AlreadyInBanList.code) {
            (recyclerView?.adapter as? PhoneInfoAdapter)?.currentPhoneData()?.also {
                // The data to mark as blocked comes from the adapter, not from the request's
                // extra.
                presenter.handleAlreadyBlocked(lifecycleScope, it)
            }
        } else if (code == ErrorCode.CallLimitationPerPeriod.code) {
            // 107: add name request
            showCallLimitDialog(textMessage, extra == 107)
        } else {
            dismissLoading(extra)
            showErrorCode(code, errorMessage)
        }
    }

    /**
     * Unknown codes are ignored. Each cast throws if actionContext is null or of another type.
     */
    override fun onAction(action: Int, actionContext: Any?) {
        when (action) {
            48 -> refresh()

            41 -> openBlockDialog(
                actionContext as PhoneData,
                contact
            )

            42 -> showUnBlockDialog(actionContext as PhoneData)

            43 -> openAddInfoDialog(actionContext as PhoneData)

            50 -> {
                // Code 50 opens the names only when some are resolved; code 49 opens them
                // unconditionally.
                if ((actionContext as PhoneData).resolvedFullListCount > 0) {
                    checkNameStats(actionContext)
                }
            }

            49 -> checkNameStats(actionContext as PhoneData)

            45 -> mainActivityView.copyPhone(actionContext as PhoneData)
            44 -> mainActivityView.addContact(actionContext as PhoneData)
            46 -> mainActivityView.editContact(actionContext as Contact)
            // A missing phone is searched as an empty string.
            47 -> mainActivityView.vkSearch(
                (actionContext as PhoneData).phone ?: ""
            )
        }
    }

    /**
     * Example: 3 names held and fullListCount 3 shows them at once; 3 held of 10 with a tariff
     * that allows the full list calls refresh(109). With a null fullListCount, a reload happens if
     * the tariff allows it. A null tariff shows what is held.
     */
    fun checkNameStats(phoneData: PhoneData) {
        val tariff = presenter.currentTariff()
        val resolvedSize = phoneData.fullList?.size ?: 0
        val fullListCount = phoneData.fullListCount
        // Reload only when the names list is incomplete and the tariff allows the full list
        if (fullListCount?.let { resolvedSize == it } == true || tariff?.isFullListAvailable != true) {
            showNameList(phoneData, tariff)
        } else {
            refresh(109)
        }
    }

    /**
     * Yes falls back to originalPhone when phone is null. If both are null, nothing is sent and no
     * loading is shown. Tag 103 lets onSuccess tell the adapter about the unblock.
     */
    fun showUnBlockDialog(phoneData: PhoneData) {
        activity?.let { activity ->
            Dialogs.alert(activity, R.string.unblock_message) {
                positiveButton(R.string.yes_button_title) {
                    (phoneData.phone ?: phoneData.originalPhone)?.also {
                        showLoading()
                        presenter.unBlock(
                            this@BasePhoneInfoFragment.lifecycleScope,
                            it,
                            103,
                        )
                    }
                }
                negativeButton(R.string.no_button_title) {}
            }
        }?.show()
    }

    fun openBlockDialog(
        phoneData: PhoneData,
        contact: Contact?
    ) {
        showBlockDialog(
            activity = activity,
            data = phoneData,
            fallbackPhone = phoneData.phone!!,
            anchor = null,
            callback = this,
            contact = contact,
            isBlocked = false
        )
    }

    fun openAddInfoDialog(phoneData: PhoneData) {
        showAddInfoDialog(
            activity = activity,
            phoneData = phoneData,
            phoneNumber = phoneData.phone!!,
            extra = null,
            listener = this,
            contact = contact,
            isForPicture = false
        )
    }

    override fun onInfoEntered(
        phoneNumber: String,
        name: String,
        contact: Contact?,
        phoneData: PhoneData?,
        extra: Any?
    ) {
        showLoading()
        // Tag 107 routes the reply to updateAdapterWithName. A call-limit error with this tag
        // opens the limit dialog in full-list mode.
        presenter.addInfo(
            lifecycleScope,
            phoneNumber,
            name,
            contact,
            phoneData,
            107,
        )
    }

    override fun onSuccess(extra: Any?) {
        // Only an unblock (tag 103) changes the list; other successes just end the loading state.
        hideLoading()
        // 103: unblock request
        if (extra == 103) {
            (recyclerView?.adapter as? PhoneInfoAdapter)?.onUnblocked()
        }
    }

    override fun onContactChosen(
        context: Context,
        contactName: String?,
        contactImg: String?,
        id: Long?,
        phoneNumber: String?,
        phoneRow: Int?,
        dialog: Any?,
        item: Any?
    ) {
        showLoading()
        // Tag 102 routes the reply to updateAdapterWithContact.
        presenter.saveContact(
            lifecycleScope,
            contactName,
            id,
            phoneNumber,
            contactImg,
            phoneRow,
            102,
        )
    }

    /**
     * Does nothing when recyclerView is null or its adapter is not a PhoneInfoAdapter, as do the
     * other adapter updates here.
     */
    fun updateAdapterData(
        phoneData: PhoneData,
        contact: Contact?
    ) {
        (recyclerView?.adapter as? PhoneInfoAdapter)?.updateData(phoneData, contact)
    }

    /**
     * Must run before data arrives; until then the adapter updates in this class have no effect.
     */
    fun setupRecyclerView(recView: RecyclerView) {
        recView.also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = PhoneInfoAdapter(
                context = it.context,
                extendedCallback = this,
            )
        }
    }

    override fun onPhoneDataReceived(
        phoneData: PhoneData,
        phoneNumber: String?,
        contact: Contact?,
        extra: Any?,
    ) {
        hideLoading()
        onPhoneDataLoaded(phoneData, extra)
        // Other tags, such as 103, only hide loading and run onPhoneDataLoaded.
        when (extra) {
            100,
            109,
                -> handleUpdate(
                phoneData,
                phoneNumber,
                contact ?: this.contact,
                extra,
            )

            // A null contact falls back to the fragment's contact before it reaches the adapter.
            102 ->
                updateAdapterWithContact(
                    phoneData,
                    contact,
                )

            107 ->
                updateAdapterWithName(
                    phoneData,
                    contact,
                )
        }
    }

    private fun updateAdapterWithContact(
        phoneData: PhoneData,
        contact: Contact?
    ) {
        (recyclerView?.adapter as? PhoneInfoAdapter)?.onContactSaved(
            phoneData,
            contact ?: this.contact
        )
    }

    private fun updateAdapterWithName(
        phoneData: PhoneData,
        contact: Contact?
    ) {
        (recyclerView?.adapter as? PhoneInfoAdapter)?.onNameAdded(
            phoneData,
            contact ?: this.contact
        )
    }

    open fun handleUpdate(
        phoneData: PhoneData,
        phoneNumber: String?,
        contact: Contact?,
        extra: Any?,
    ) {
        // The adapter is updated first in both branches; for 109 the names list then opens with
        // the current tariff.
        if (extra == 109) {
            updateAdapterData(phoneData, contact)
            showNameList(phoneData, presenter.currentTariff())
        } else {
            updateAdapterData(phoneData, contact)
        }
    }

    fun showNameList(
        phoneData: PhoneData,
        tariff: Tariff?,
    ) {
        // Uses the fragment's contact, not the one passed with the data.
        NameListDialog.showNameList(
            activity,
            phoneData,
            tariff,
            contact,
        )
    }

    /** The block form was filled in: the number is banned through the presenter. */
    override fun blockPhone(
        context: Context,
        phone: String?,
        name: String,
        contactLastUpdateTimestamp: Long?,
        reason: String?,
        banType: Int,
        anchor: Any?,
        tag: Any?
    ) {
        // Without a number nothing is sent and loading is not shown.
        val number = phone ?: return
        showLoading()
        presenter.block(lifecycleScope, number, contactLastUpdateTimestamp, reason, name, banType, tag)
    }

    override fun onCancel() {}

    /** The shown number was banned, unbanned or got a contact: the list shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChangePhoneStateEvent) {
        // Events for a different record id, or with no data shown yet, are ignored, so another
        // screen's change does not overwrite this one.
        val data = event.phoneData ?: return
        val shown = (recyclerView?.adapter as? PhoneInfoAdapter)?.currentPhoneData() ?: return
        if (data.id != shown.id) return
        hideLoading()
        updateAdapterData(data, event.contact ?: contact)
    }
}
