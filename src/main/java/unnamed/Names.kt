package unnamed

import com.almelia.model.Contact
import com.almelia.model.PhoneData

/** The name to show for a number: the phone book's, then the user's own, then the server's. */
fun nameOf(data: PhoneData, contact: Contact?): String? =
    contact?.displayName?.takeIf { it.isNotEmpty() }
        ?: data.displayNameInMyContactList?.takeIf { it.isNotEmpty() }
        ?: data.displayName?.takeIf { it.isNotEmpty() }

/** The name to show for a call; null when nothing names its number. */
fun nameOf(call: CallData): String? =
    call.phoneData?.let { nameOf(it, call.contact) } ?: call.contact?.displayName
