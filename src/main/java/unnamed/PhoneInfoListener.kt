package unnamed

import com.almelia.model.Contact
import com.almelia.model.PhoneData

/**
 * Receives the outcome of a phone lookup or of a change to a number (block, unblock, name) made
 * through the server helpers in com.almelia.ui.common.
 */
interface PhoneInfoListener {
    /** The number's data, the number as asked for and its phone-book contact, if any. */
    fun showPhoneData(data: PhoneData?, phoneKey: String?, contact: Contact?, tag: Any?)

    /** The server answered with an error code (ErrorCode) or an HTTP error. */
    fun onRequestError(code: Int, message: String?, phone: String?, tag: Any?)

    /** The session's token was refused and could not be refreshed. */
    fun onAuthorizationError(tag: Any?)

    /** The server answered without data. */
    fun onNoData(tag: Any?)

    /** A change (block, unblock) was accepted by the server. */
    fun onSuccess(tag: Any?) {}
}
