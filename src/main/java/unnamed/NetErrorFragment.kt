/*
 * Callbacks through which a refreshable list screen learns how a server request ended; each one
 * hands back the caller's data value so the screen can tell requests apart.
 */
package unnamed

import com.almelia.model.Contact
import com.almelia.model.PhoneData

/** A list screen's outcomes of a server request. */
interface NetErrorFragment : Refreshable {
    fun onProgressDone(data: Any?)
    fun onContactLoaded(phoneData: PhoneData?, number: String?, contact: Contact?, data: Any?)
    fun onErrorResponse(code: Int, message: String?, details: String?, data: Any?)
    fun onFailure(data: Any?)
    fun onLoadFailed(data: Any?)
}
