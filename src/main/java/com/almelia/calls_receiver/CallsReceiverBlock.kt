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
    oneTimeBan: Any?, 
    listener: Any?, 
    reason: String, 
    banType: Int?
) {
    try {
        banPhone(api, storage, boxStore, phone, contactLastUpdateTimestamp, oneTimeBan as? Boolean, reason, banType, name, listener as? PhoneInfoListener)
    } catch (throwable: Throwable) {
        // Errors are ignored
    }
}
