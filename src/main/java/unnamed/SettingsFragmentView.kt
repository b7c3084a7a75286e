/*
 * Callbacks for tariff loads and changes, plain and coded errors, required login, dismissal,
 * record deletion and the outcome of confirming a Play purchase. The screen also inherits every
 * LogsView callback.
 */
package unnamed

import com.android.billingclient.api.Purchase
import com.almelia.model.Tariff

/**
 * The settings screen as its presenter reports to it.
 */
interface SettingsFragmentView : LogsView {
    fun onTariffLoaded(tariff: Tariff?)
    fun onTariffActivated(tariff: Tariff?)
    fun onTariffUpdated(tariff: Tariff?)
    fun onError(e: Throwable, data: Any?)
    fun onErrorWithCode(responseCode: Int, errCode: String?, errorMessage: String?, data: Any?)
    fun onLoginRequired(data: Any?)
    fun onDismiss(data: Any?)
    fun onTariffsChanged(tariffs: List<Tariff>?, data: Any?)
    fun onFragmentStart()
    fun onRecordsDeleted()
    fun onPurchaseConfirmed(purchase: Purchase)
    fun onPurchaseError(purchase: Purchase, e: Throwable)
    fun onPurchaseErrorWithCode(purchase: Purchase, responseCode: Int?, errorMessage: String?)
}
