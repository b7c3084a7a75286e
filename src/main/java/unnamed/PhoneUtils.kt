package unnamed

import android.content.SharedPreferences
import android.text.format.DateUtils
import android.telephony.TelephonyManager
import com.almelia.model.PhoneData

/** A number the phone reports for a hidden or unknown caller (empty, no digits, or a negative code such as "-2"). */
fun isInvalidNumber(number: String): Boolean =
    number.isBlank() || number.startsWith("-") || number.none { it.isDigit() }

/** The TelephonyManager.CALL_STATE_* of a PHONE_STATE broadcast's EXTRA_STATE; -1 for any other. */
fun parseCallState(state: String?): Int = when (state) {
    TelephonyManager.EXTRA_STATE_RINGING -> TelephonyManager.CALL_STATE_RINGING
    TelephonyManager.EXTRA_STATE_OFFHOOK -> TelephonyManager.CALL_STATE_OFFHOOK
    TelephonyManager.EXTRA_STATE_IDLE -> TelephonyManager.CALL_STATE_IDLE
    else -> -1
}

object PhoneUtils {
    /**
     * Whether the stored data of a number is recent enough to be shown for a call as it is, without asking the
     * server: it was fetched within the ring cache time (preference mA93jJTZ, days, default 20).
     */
    fun shouldPromptUser(prefs: SharedPreferences, data: PhoneData?): Boolean {
        val updatedTime = data?.updatedTime ?: return false
        return updatedTime > 0 && System.currentTimeMillis() - updatedTime < prefs.getLong("mA93jJTZ", 20L) * DateUtils.DAY_IN_MILLIS
    }
}
