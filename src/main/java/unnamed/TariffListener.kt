/*
 * Callbacks for choosing a tariff, a failed purchase, and attaching a coroutine scope.
 */
package unnamed

import com.almelia.model.Tariff
import kotlinx.coroutines.CoroutineScope

interface TariffListener {
    fun onTariffSelected(scope: CoroutineScope, tariff: Tariff)
    fun onPurchaseFailed()
    fun onScopeAttached(scope: CoroutineScope)
}
