package unnamed

import com.almelia.model.HistoryItem
import kotlinx.coroutines.CoroutineScope
import java.util.Date

/**
 * The home tab's presenter: its recent calls (BaseListener), the search history, whose loads are
 * keyed either by a from/to range or by a phone number, with an optional tag, and searches.
 */
interface MainFragmentPresenter : BaseListener {
    fun syncTariff(scope: CoroutineScope)
    fun getCount(): Int
    fun onInit()
    fun resolveHistoryItem(scope: CoroutineScope, item: HistoryItem)
    fun getHistory(scope: CoroutineScope, offset: Long, pageSize: Long, tag: Any?)
    fun searchPhone(scope: CoroutineScope, number: String, tag: Any?)
    fun deleteHistoryItem(item: HistoryItem)
    fun getHistory(scope: CoroutineScope, date: Date, pageSize: Long, tag: Any?)
    fun containsNumber(number: String): Boolean
}
