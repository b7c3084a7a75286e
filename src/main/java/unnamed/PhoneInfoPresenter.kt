package unnamed

import com.almelia.model.Contact
import com.almelia.model.PhoneData
import com.almelia.model.Tariff
import kotlinx.coroutines.CoroutineScope

/** The phone-info screen's presenter; each outcome reaches the view with the request's tag. */
interface PhoneInfoPresenter {
    fun block(
        scope: CoroutineScope,
        phone: String,
        contactLastUpdateTimestamp: Long?,
        reason: String?,
        contactName: String?,
        banType: Int?,
        tag: Any?
    )

    fun unBlock(scope: CoroutineScope, phone: String, tag: Any?)

    fun addInfo(scope: CoroutineScope, phone: String, contactName: String, contact: Contact?, phoneData: PhoneData?, tag: Any?)

    /**
     * The number's data: the stored [phoneData] while it is fresh enough (unless
     * [attemptCheckFail], a reload), else from the server ([useLocal]: the server's cache may
     * answer; [save] false asks for the full names list); the outcome carries [requestType].
     */
    fun getPhoneData(
        scope: CoroutineScope,
        attemptCheckFail: Boolean,
        phone: String,
        useLocal: Boolean,
        save: Boolean,
        phoneData: PhoneData?,
        requestType: Any?
    )

    fun savePhoneData(scope: CoroutineScope, phoneData: PhoneData)

    fun currentTariff(): Tariff?

    /** Keeps the phone-book contact chosen for the number. */
    fun saveContact(
        scope: CoroutineScope,
        contactName: String?,
        id: Long?,
        phoneNumber: String?,
        contactImg: String?,
        phoneRow: Int?,
        tag: Any?
    )

    /** The server says the number is banned already: it is kept as banned here too. */
    fun handleAlreadyBlocked(scope: CoroutineScope, phoneData: PhoneData)
}
