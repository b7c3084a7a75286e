package com.almelia.calls_receiver

import android.content.Context
import com.almelia.ui.common.banPhone
import unnamed.PhoneInfoListener

/**
 * Any failure from banPhone is swallowed, so a failed block never reaches the caller.
 */
internal suspend fun CallsReceiver.block(
    context: Context?, 
    phone: String, 
    name: String, 
    contactLastUpdateTimestamp: Long?, 
    param2: Any?, 
    param: Any?, 
    reason: String, 
    banType: Int?
) {
    try {
        banPhone(api, storage, boxStore, phone, contactLastUpdateTimestamp, param2 as? Boolean, reason, banType, name, param as? PhoneInfoListener)
    } catch (throwable: Throwable) {
        // Errors are ignored
    }
}
