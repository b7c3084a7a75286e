package unnamed

import com.almelia.model.HistoryItem
import java.util.Date

/**
 * Callbacks for call-session history; loads are keyed either by a from/to range or by a phone
 * number, with an optional tag.
 */
interface PhoneHistoryListener : BaseListener {
    fun onCallSessionStarted(scope: TaskScope)
    fun getCallSessionsCount(): Int
    fun clearCallSessions()
    fun onCallSessionChanged(scope: TaskScope, historyItem: HistoryItem)
    fun onCallSessionsLoaded(scope: TaskScope, from: Long, to: Long, tag: Any?)
    fun onCallSessionsLoadedByPhone(scope: TaskScope, phone: String, tag: Any?)
    fun onCallSessionRemoved(historyItem: HistoryItem)
    fun onLoadingProgress(scope: TaskScope, date: Date, interval: Long, tag: Any?)
    fun onCallSessionsByPhoneForHistory(phone: String): Boolean
}
