package unnamed

import com.almelia.model.Tariff

interface TariffListener {
    /**
     * Passes the scope in use together with the chosen tariff.
     */
    fun onTariffSelected(scope: vk, tariff: Tariff)
    fun onPurchaseFailed()
    fun onScopeAttached(scope: vk)
}
