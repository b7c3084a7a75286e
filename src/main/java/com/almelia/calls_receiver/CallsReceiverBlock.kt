package com.almelia.calls_receiver

import android.content.Context

/**
 * Any failure from resolveContact is swallowed, so a failed block never reaches the caller.
 */
private suspend fun CallsReceiver.block(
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
        resolveContact(context, boxStore, handler, storage, phone, name, contactLastUpdateTimestamp, param2, param, reason, banType)
    } catch (throwable: Throwable) {
        // Errors are ignored
    }
}
