/*
 * Callbacks by which the payment presenter reports tariffs, the payment widget, subscription
 * results and failures; the error and loading callbacks carry an opaque payload.
 */
package unnamed

import com.almelia.model.GetPaymentWidgetResponse
import com.almelia.model.Tariff
import com.almelia.model.TariffSubscriptionResponse
import retrofit2.Response

/**
 * The payment screen as its presenter reports to it.
 */
interface PaymentFragmentView {
    fun onTariffsLoaded(currentTariff: Tariff?, tariffs: List<Tariff>?)
    /**
     * Receives the whole Retrofit Response, so both the HTTP status and the body reach the screen.
     */
    fun onPaymentWidgetLoaded(tariff: Tariff, response: Response<GetPaymentWidgetResponse>)
    fun onSubscriptionResult(tariff: Tariff, response: Response<TariffSubscriptionResponse>)
    fun onError(throwable: Throwable, payload: Any?)
    fun onServerError(code: Int, message: String?, detailedMessage: String?, payload: Any?)
    fun onForward(payload: Any?)
    fun onLoadingStopped(payload: Any?)
    fun onLoadingFinished(payload: Any?)
}
