/*
 * Shows a popup for a missed call from a number not in contacts, using either stored PhoneData or
 * a fresh lookup. The order is: the contact check, a 500 ms wait, a prompt check on stored data,
 * the ban/spam skip, and the freshness window. Only then is a network request sent, with a
 * listener that decides on the popup. Errors are logged, not rethrown.
 */
package com.almelia.calls_receiver

import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateUtils
import com.almelia.model.Contact
import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.network.InfoRequestType
import com.almelia.ui.common.getPhoneInfo
import kotlinx.coroutines.delay
import unnamed.CallPopup
import unnamed.PhoneInfoListener
import unnamed.PhoneNumbers.normalizeNumberStrict
import unnamed.PhoneNumbers.toLongValue
import unnamed.PhoneUtils
import unnamed.logError
import unnamed.logInfo
import unnamed.logWarn

internal suspend fun CallsReceiver.handleMissedCall(
    number: String, 
    preferences: SharedPreferences, 
    context: Context
) {
    try {
        val normalizedNumber = normalizeNumberStrict(number)
        val numberId = toLongValue(normalizedNumber)
        val contactBox = boxStore.boxFor(Contact::class.java)
        
        // Contacts are looked up by the same numeric id as PhoneData.
        if (contactBox.get(numberId) != null) {
            logInfo("CallsReceiver", logger, "handleMissedCall. Number in contacts")
            return
        }
        
        delay(500L)
        
        val phoneDataBox = boxStore.boxFor(PhoneData::class.java)
        val existingPhoneData = phoneDataBox.get(numberId)
        
        if (existingPhoneData != null) {
            // The prompt check comes before the ban/spam check, so a banned or spam record that
            // passes shouldPromptUser still gets a popup.
            val shouldPrompt = PhoneUtils.shouldPromptUser(preferences, existingPhoneData)
            
            if (shouldPrompt) {
                logInfo("CallsReceiver", logger, "handleMissedCall. Show database data")
                CallPopup.show(context, logger, number, existingPhoneData)
                return
            }
            
            val isBanned = existingPhoneData.bannedByMe == true
            val isSpam = existingPhoneData.spam == true
            
            if (isBanned || isSpam) {
                return
            }
            
            val updatedTime = existingPhoneData.updatedTime
            if (updatedTime != null && updatedTime > 0L) {
                val currentTime = System.currentTimeMillis()
                val timeSinceUpdate = currentTime - updatedTime
                val days = preferences.getLong("NAm3U9jt", 45L)
                val maxAge = days * DateUtils.DAY_IN_MILLIS
                
                // A fresh record shows the popup without a shouldPromptUser check. A stale record,
                // or one without a timestamp, falls through to the network request.
                if (timeSinceUpdate < maxAge) {
                    CallPopup.show(context, logger, number, existingPhoneData)
                    return
                }
            }
        }
        
        val infoStamp = existingPhoneData?.infoStamp
        val phoneRequest = PhoneRequest.createRequest(
            number, 
            true, 
            infoStamp, 
            InfoRequestType.SystemInitated.value, 
            true
        )
        
        // The popup is shown only when the result has no contact and the returned data passes
        // shouldPromptUser. Request and authorization errors are only logged, and no-data does
        // nothing.
        val listener = object : PhoneInfoListener {
            override fun showPhoneData(phoneData: PhoneData?, cached: String?, contact: Contact?, exception: Any?) {
                if (contact == null) {
                    if (PhoneUtils.shouldPromptUser(preferences, phoneData)) {
                        CallPopup.show(context, logger, number, phoneData)
                    }
                }
            }
            
            override fun onRequestError(errorCode: Int, errorMessage: String?, extra: String?, exception: Any?) {
                logWarn("CallsReceiver", logger, "code = $errorCode, msg = $errorMessage")
            }
            
            override fun onAuthorizationError(exception: Any?) {
                logWarn("CallsReceiver", logger, "authorizationError")
            }
            
            override fun onNoData(tag: Any?) {
            }
        }
        
        // existingPhoneData is null here when the number was never stored.
        getPhoneInfo(existingPhoneData, api, storage, boxStore, phoneRequest, true, listener, null)
    } catch (throwable: Throwable) {
        logError("CallsReceiver", logger, throwable, "handleMissedCall")
    }
}
