/*
 * The settings screen's actions cover tariff sync and lookup, purchase confirmation, subscription
 * and recurring-payment changes, record packing and deletion, and account reset. Methods that take
 * a CoroutineScope receive the caller's scope.
 */
package unnamed

import com.android.billingclient.api.Purchase
import com.almelia.model.Tariff
import kotlinx.coroutines.CoroutineScope

interface SettingsFragmentPresenter {
    fun syncTariff(coroutineScope: CoroutineScope)
    fun packRecords(f: Any?)
    fun getTariff(update: Boolean): Tariff?
    fun disableRecurrent(coroutineScope: CoroutineScope)
    fun deleteRecords(f: Any?)
    fun resetAccount()
    fun confirmPurchase(purchase: Purchase)
    fun getTariffs(coroutineScope: CoroutineScope, tag: Any?)
    fun removeSubscription(coroutineScope: CoroutineScope)
}
