/*
 * Fetches phone info from the API with retries and returns the response, or null once retries run
 * out. Only a thrown exception counts as a failed attempt. Attempts stop at 8, or from the third
 * attempt on once more than 25 s have passed since the start. Between attempts the code waits a
 * fixed pause, and the time spent on an optional ping is counted against that pause.
 */
package com.almelia.calls_receiver

import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.ui.common.TokenRefresher
import kotlinx.coroutines.delay
import retrofit2.Response

internal suspend fun CallsReceiver.getCallPhoneInfoAsync(
    earlyAccess: Boolean, 
    phoneRequest: PhoneRequest
): Response<PhoneData>? {
    val startTime = System.currentTimeMillis()
    var attempt = 0
    val maxAttempts = 8
    
    while (true) {
        attempt++
        
        try {
            // The warm-up runs only before the first request, and ping time counts toward it: with
            // earlyAccess, a ping taking 600 ms leaves 1400 ms of delay.
            if (attempt == 1) {
                val warmupDelayMs = if (earlyAccess) 2000L else 100L
                val warmupStart = System.currentTimeMillis()
                
                if (earlyAccess) {
                    try {
                        api.ping("https://connectivitycheck.gstatic.com/generate_204")
                    } catch (ignored: Throwable) {
                    }
                }
                
                val warmupElapsed = System.currentTimeMillis() - warmupStart
                val remainingWarmup = warmupDelayMs - warmupElapsed
                
                if (remainingWarmup > 0L) {
                    delay(remainingWarmup)
                }
            }
            
            var phoneDataResult = api.getPhoneInfo(phoneRequest)
            
            // A 401 gets one token refresh and, if a token comes back, one repeat request whose
            // response is returned whatever its code. If the refresh yields null, the 401 response
            // itself is returned.
            if (phoneDataResult.code() == 401) {
                val tokenRetrieved = TokenRefresher.retrieveToken(api, storage, true)
                if (tokenRetrieved != null) {
                    phoneDataResult = api.getPhoneInfo(phoneRequest)
                }
            }
            
            // Any response, error codes included, ends the loop.
            return phoneDataResult
        } catch (throwable: Throwable) {
            // Failed attempt, retried below
        }
        
        if (attempt == maxAttempts) {
            return null
        }
        // The time cap applies only from the third attempt, so slow first attempts still get at
        // least three tries.
        if (attempt >= 3 && System.currentTimeMillis() - startTime > 25000L) {
            return null
        }
        
        val failureDelay = if (earlyAccess) {
            if (attempt == 1) 2000L else 1750L
        } else {
            if (attempt == 1) 1200L else 1000L
        }
        
        val maxRetryAttempts = if (earlyAccess) 3 else 2
        
        val delayStart = System.currentTimeMillis()
        
        // With earlyAccess the ping runs after attempts 1 and 2, otherwise only after attempt 1.
        if (attempt < maxRetryAttempts) {
            try {
                api.ping("https://connectivitycheck.gstatic.com/generate_204")
            } catch (ignored: Throwable) {
            }
        }
        
        val delayElapsed = System.currentTimeMillis() - delayStart
        // If the ping took longer than failureDelay, remainingDelay is negative and the next
        // attempt starts at once.
        val remainingDelay = failureDelay - delayElapsed
        
        if (remainingDelay > 0L) {
            delay(remainingDelay)
        }
    }
}
