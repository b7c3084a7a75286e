package unnamed

import android.content.Context
import android.provider.CallLog

/** Deletes from the phone's call log (needs WRITE_CALL_LOG). */
object CallLogHelper {
    fun deleteAllCalls(context: Context) {
        context.contentResolver.delete(CallLog.Calls.CONTENT_URI, null, null)
    }

    fun deleteCall(context: Context, callId: Long) {
        context.contentResolver.delete(CallLog.Calls.CONTENT_URI, "${CallLog.Calls._ID} = ?", arrayOf(callId.toString()))
    }

    /** Deletes the calls of [phone]; with [like] those of every number that contains it. */
    fun deleteCalls(context: Context, phone: String?, like: Boolean) {
        if (phone.isNullOrEmpty()) return
        val (selection, arg) = if (like) "${CallLog.Calls.NUMBER} LIKE ?" to "%$phone%" else "${CallLog.Calls.NUMBER} = ?" to phone
        context.contentResolver.delete(CallLog.Calls.CONTENT_URI, selection, arrayOf(arg))
    }
}
