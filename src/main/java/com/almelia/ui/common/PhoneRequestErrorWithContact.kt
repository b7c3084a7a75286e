package com.almelia.ui.common

import com.almelia.model.Contact
import com.almelia.model.PhoneData
import kotlinx.coroutines.CoroutineScope
import unnamed.PhoneInfoListener

/**
 * An error occurred during phone details call;
 * shows the given phone data together with the contact
 */
class PhoneRequestErrorWithContact(private val view: PhoneInfoListener, private val data: PhoneData, private val phone: String, private val contact: Contact, private val tag: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Shows the given data unchanged, together with the contact; the scope argument is not
        // used.
        view.showPhoneData(data,phone,contact,tag)
    }
}
