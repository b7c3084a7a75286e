package unnamed

import com.almelia.model.MySearchInfoItem
import com.almelia.model.Tariff

/**
 * The who-searched-me screen as its presenter reports to it.
 */
interface WhoSearchMeView {
    fun onError(e: Throwable, obj: Any?)
    fun onTariffChanged(newTariff: Tariff?)
    fun onSearchResults(results: MutableList<MySearchInfoItem>?)
    fun onNoConnection(obj: Any?)
    fun onLoadError(obj: Any?)
    fun onCountUpdated(obj: Any?)
    fun onWrongTariff()
    fun clearItems()
    fun onEmpty(obj: Any?)
    fun onServerError(code: Int, title: String?, old_approach: String?, obj: Any?)
}
