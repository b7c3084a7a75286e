package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telecom.TelecomManager

/** Acts on the call in progress through the telephony service. */
class CallHelper(private val context: Context) {

    /** Ends the ringing or current call; false when the system does not allow it (before P, or without ANSWER_PHONE_CALLS). */
    @SuppressLint("MissingPermission")
    fun endCall(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||
            !PermissionGrants.isGranted(context, Manifest.permission.ANSWER_PHONE_CALLS)) {
            return false
        }
        return try {
            @Suppress("DEPRECATION")
            context.getSystemService(TelecomManager::class.java)?.endCall() == true
        } catch (t: Throwable) {
            logError("CallHelper", null, t, "endCall error")
            false
        }
    }
}

fun createCallHelper(context: Context): CallHelper = CallHelper(context.applicationContext)
