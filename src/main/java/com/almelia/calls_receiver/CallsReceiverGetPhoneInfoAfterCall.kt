/*
 * Refreshes the stored PhoneData for a number after a call, unless the local record is banned,
 * marked spam, or still fresh. The normalized number, converted to a long, is the box id. The
 * request goes through getPhoneInfo with no listener. Every error is swallowed.
 */
package com.almelia.calls_receiver

import android.content.SharedPreferences
import android.text.format.DateUtils
import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.network.InfoRequestType
import com.almelia.ui.common.getPhoneInfo
import kotlinx.coroutines.delay
import unnamed.PhoneNumbers.normalizeNumberStrict
import unnamed.PhoneNumbers.toLongValue

internal suspend fun CallsReceiver.refreshPhoneInfoAfterCall(
    number: String, 
    preferences: SharedPreferences
) {
    try {
        val normalizedNumber = normalizeNumberStrict(number)
        val phoneId = toLongValue(normalizedNumber)
        val phoneDataBox = boxStore.boxFor(PhoneData::class.java)
        val existingPhoneData = phoneDataBox.get(phoneId)
        
        if (existingPhoneData != null) {
            val isBanned = existingPhoneData.bannedByMe == true
            val isSpam = existingPhoneData.spam == true
            
            if (isBanned || isSpam) {
                return
            }
            
            val updatedTime = existingPhoneData.updatedTime
            // A missing or non-positive updatedTime counts as stale, so a refresh follows. With
            // the default of 45 days the window is 3,888,000,000 ms, so a record updated 10 days
            // ago is skipped.
            if (updatedTime != null && updatedTime > 0L) {
                val currentTime = System.currentTimeMillis()
                val timeDelta = currentTime - updatedTime
                val days = preferences.getLong("NAm3U9jt", 45L)
                val maxAge = days * DateUtils.DAY_IN_MILLIS
                
                if (timeDelta < maxAge) {
                    return
                }
            }
        }
        
        // A number with no stored record also reaches this point and is requested.
        delay(300L)
        
        // infoStamp is null when no record exists.
        val infoStamp = existingPhoneData?.infoStamp
        val phoneRequest = PhoneRequest.createRequest(
            number, 
            true, 
            infoStamp, 
            InfoRequestType.SystemInitated.value, 
            true
        )
        
        getPhoneInfo(existingPhoneData, api, storage, boxStore, phoneRequest, true, null, null)
    } catch (throwable: Throwable) {
        // Errors are ignored
    }
}
