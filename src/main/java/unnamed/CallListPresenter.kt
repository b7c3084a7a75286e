package unnamed

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope

/** The calls tab's presenter: the call log, and deleting from it. */
interface CallListPresenter : BaseListener {
    fun getPreferences(): SharedPreferences

    fun deleteAllCalls(scope: CoroutineScope, context: Context, tag: Any? = null)

    fun deleteCall(scope: CoroutineScope, context: Context, callId: Long, phone: String?, position: Int, tag: Any? = null)

    /** Deletes the calls of [phone]; with [like] every number containing it. */
    fun deleteCalls(scope: CoroutineScope, context: Context, phone: String?, like: Boolean, tag: Any? = null)
}
