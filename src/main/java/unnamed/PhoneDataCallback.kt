/*
 * Lets a listener receive only non-null phone data: showPhoneData drops a null result and passes
 * every other result to onPhoneDataReceived unchanged.
 */
package unnamed

import com.almelia.model.Contact
import com.almelia.model.PhoneData

interface PhoneDataCallback : PhoneInfoListener {
    fun onPhoneDataReceived(phoneData: PhoneData, phoneNumber: String?, contact: Contact?, extra: Any?)

    override fun showPhoneData(data: PhoneData?, phoneKey: String?, contact: Contact?, tag: Any?) {
        data?.let { onPhoneDataReceived(it, phoneKey, contact, tag) }
    }
}
