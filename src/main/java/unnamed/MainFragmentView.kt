package unnamed

import com.almelia.model.Contact
import com.almelia.model.HistoryItem
import com.almelia.model.PhoneData
import com.almelia.model.Tariff

/**
 * The home tab as its presenter reports to it: the recent calls (ResultCallback), the search
 * history and the outcome of a search (as the PhoneInfoListener of the server helpers, whose
 * members lead to the tab's own).
 */
interface MainFragmentView : ResultCallback, PhoneInfoListener {
    fun onTaskDone(requestTag: Any?)

    fun onActionRequired(requestTag: Any?)

    fun onCallsLoaded(calls: List<CallData>?, requestTag: Any?)

    fun onTariffChanged(tariff: Tariff)

    fun onHistoryClicked(item: HistoryItem, contact: Contact?, phoneData: PhoneData?)

    fun onHistoryLoaded(items: List<HistoryItem>?, requestTag: Any?)

    fun onPhoneInfoClosed()

    fun onPhoneResult(phoneData: PhoneData, originalPhone: String?, contact: Contact?, requestTag: Any?)

    fun onApiError(error: Int, message: String?, originalPhone: String?, requestTag: Any?)

    override fun onResult(data: List<CallData>?, state: Any?) = onCallsLoaded(data, state)

    override fun resetState() = onPhoneInfoClosed()

    override fun showPhoneData(data: PhoneData?, phoneKey: String?, contact: Contact?, tag: Any?) {
        data?.let { onPhoneResult(it, phoneKey, contact, tag) }
    }

    override fun onRequestError(code: Int, message: String?, phone: String?, tag: Any?) = onApiError(code, message, phone, tag)

    override fun onAuthorizationError(tag: Any?) = onActionRequired(tag)

    override fun onSuccess(tag: Any?) = onTaskDone(tag)
}
