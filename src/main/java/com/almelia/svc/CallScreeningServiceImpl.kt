/*
 * Acts as the platform call screening service and as the app's CallInterface. onScreenCall hands
 * each incoming call, with this service as the CallInterface, to the app's calls receiver. start
 * answers a call with a default response that does not block it. reject blocks the call and, for
 * most reject types, also silences it and applies the stored call log and notification settings.
 * Both return false when the details are not Call.Details.
 */
package com.almelia.svc

import android.annotation.SuppressLint
import android.content.Context
import android.telecom.Call
import android.telecom.CallScreeningService
import com.almelia.App
import com.almelia.calls_receiver.RejectType
import unnamed.CallInterface
import unnamed.CallsCheckScheduler
import unnamed.logException

@SuppressLint("NewApi")
class CallScreeningServiceImpl : CallScreeningService(), CallInterface {

    override fun start(context: Context, callDetails: Any?): Boolean {
        val details = callDetails as? Call.Details ?: return false
        respondToCall(
            details,
            CallResponse.Builder().build()
        )
        return true
    }

    override fun reject(context: Context, rejectType: RejectType, callDetails: Any?): Boolean {
        val details = callDetails as? Call.Details ?: return false
        // If callsReceiver is null, the !! below throws inside the try, and the method logs the
        // error and returns false.
        val receiver = (applicationContext as App).callsReceiver
        return try {
            val prefs = receiver!!.getPreferences(this)

            // Only None, RejectBeforeBlockWindow and ManualRejectCall reject without silencing;
            // every other type silences the call.
            val silenceCall = when (rejectType) {
                RejectType.None, RejectType.RejectBeforeBlockWindow, RejectType.ManualRejectCall -> false
                else -> true
            }

            val builder = CallScreeningService
                .CallResponse.Builder()
                .setRejectCall(true)
                .setDisallowCall(true)

            var skipLog = false
            var skipNotify = false
            if (silenceCall) {
                // call log and notification settings apply only to silenced calls
                skipLog = prefs.getBoolean("Gb5FAp2K", true)
                skipNotify = prefs.getBoolean("UwnzL4mV", false)
            }

            builder.setSilenceCall(silenceCall)
            if (skipLog)
                builder.setSkipCallLog(true)
            if (skipNotify)
                builder.setSkipNotification(true)

            respondToCall(details, builder.build())
            true
        } catch (e: Throwable) {
            logException("CallsReceiver", receiver?.logger, e)
            false
        }
    }

    @SuppressLint("NewApi")
    override fun onScreenCall(details: Call.Details) {
        if (details.callDirection == Call.Details.DIRECTION_INCOMING) {
            (applicationContext as? App)?.callsReceiver?.let { receiver ->
                receiver.onRing(
                    this, (details.handle?.schemeSpecificPart) ?: "",
                    true, this, details
                )
                try {
                    // Scheduling failures are swallowed, so they cannot interrupt the screening of
                    // the call.
                    CallsCheckScheduler.schedule(applicationContext, false)
                } catch (e: Throwable) {
                }
            }
        }
    }

    fun canScreenCalls(): Boolean {
        return true
    }
}
