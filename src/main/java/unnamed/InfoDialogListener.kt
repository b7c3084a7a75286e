package unnamed

import android.content.Context
import com.almelia.model.Contact
import com.almelia.model.PhoneData

/** Told what the user entered in the add-name dialog, or which contact was chosen. */
interface InfoDialogListener {
    fun onInfoEntered(phoneNumber: String, name: String, contact: Contact?, phoneData: PhoneData?, extra: Any?)

    fun onInfoCancelled() {}

    fun onContactChosen(
        context: Context,
        contactName: String?,
        contactImg: String?,
        id: Long?,
        phoneNumber: String?,
        phoneRow: Int?,
        dialog: Any?,
        item: Any?
    )
}
