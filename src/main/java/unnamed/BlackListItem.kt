package unnamed

import com.almelia.model.Contact
import com.almelia.model.PhoneData

/**
 * A blocked number: its phone data and, when the phone book has it, its contact.
 */
class BlackListItem(val phoneData: PhoneData, val contact: Contact?)
