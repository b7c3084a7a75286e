package com.almelia.ui.common

import com.almelia.model.PhoneData
import com.almelia.network.ErrorCode
import kotlinx.coroutines.CoroutineScope
import unnamed.PhoneNumbers
import unnamed.PhoneInfoListener

/**
 * An error occurred during phone details call;
 * builds placeholder phone data with a success code
 * and shows it without a contact
 */
class PhoneRequestErrorWithoutContact(private val dbPhoneNumber: String, private val phone: String, private val view: PhoneInfoListener, private val tag: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val data = PhoneData()
        // id and phone both derive from dbPhoneNumber; originalPhone keeps the number as the
        // caller gave it.
        data.id = PhoneNumbers.toLongValue(dbPhoneNumber)
        data.phone = dbPhoneNumber
        data.originalPhone = phone
        data.updatedTime = 0L
        // A success code is set even though the details call failed.
        data.code = ErrorCode.Success.code
        view.showPhoneData(data, phone, null, tag)
    }
}
