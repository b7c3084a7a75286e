package unnamed

import android.provider.CallLog
import com.almelia.R

object CallDataUtils {
    /** The icon of the call's type (incoming, outgoing, missed, rejected or blocked). */
    fun getTypeIcon(call: CallData): Int = when (call.type) {
        CallLog.Calls.OUTGOING_TYPE -> R.drawable.ic_call_outgoing
        CallLog.Calls.MISSED_TYPE -> R.drawable.ic_call_missed
        CallLog.Calls.REJECTED_TYPE, CallLog.Calls.BLOCKED_TYPE -> R.drawable.ic_call_rejected
        else -> R.drawable.ic_call_incoming
    }
}
