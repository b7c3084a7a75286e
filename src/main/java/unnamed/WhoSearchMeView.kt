/*
 * Callbacks through which the who-searched-me screen learns of results, of the current tariff and
 * of failures; several of the failure calls carry back a tag.
 */
package unnamed

import com.almelia.model.MySearchInfoItem
import com.almelia.model.Tariff

/**
 * The who-searched-me screen as its presenter reports to it.
 */
interface WhoSearchMeView {
    fun onError(e: Throwable, tag: Any?)
    fun onTariffChanged(newTariff: Tariff?)
    fun onSearchResults(results: MutableList<MySearchInfoItem>?)
    fun onNoConnection(tag: Any?)
    fun onLoadError(tag: Any?)
    fun onCountUpdated(payload: Any?)
    fun onWrongTariff()
    fun clearItems()
    fun onEmpty(tag: Any?)
    fun onServerError(code: Int, title: String?, detailedMessage: String?, tag: Any?)
}
