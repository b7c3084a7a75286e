/*
 * Presenter for the payment screen that shows tariffs from the ObjectBox store and then from the
 * server, loads payment widget data for a chosen tariff and sends subscription requests. Each
 * entry point launches a coroutine in the scope the caller passes, does network and database work
 * on Dispatchers.IO, and hands the results to the view in the caller's context. Failures are
 * passed to view.onError. The Tariff box is the only shared state, and onScopeAttached both reads
 * and rewrites it.
 */
package com.almelia.ui.main.paymentFragment

import com.almelia.model.Tariff
import com.almelia.model.TariffSubscriptionRequest
import com.almelia.ui.common.getActiveTariff
import com.almelia.ui.common.getPaymentWidgetInfo
import com.almelia.ui.common.getPayedTariffs
import com.almelia.ui.common.subscribeUser
import io.objectbox.BoxStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiService
import unnamed.AuthSession
import unnamed.PaymentFragmentView
import unnamed.TariffListener

class PaymentFragmentPresenterImpl(
    private val apiConfig: ApiService,
    private val userSession: AuthSession,
    private val boxStore: BoxStore,
    private val view: PaymentFragmentView
) : TariffListener {
    override fun onTariffSelected(scope: CoroutineScope, tariff: Tariff) {
        // The widget info comes from the server and does not depend on the selected tariff; the
        // tariff is only forwarded to the view with it.
        scope.launch {
            try {
                val widgetInfo = withContext(Dispatchers.IO) {
                    getPaymentWidgetInfo(apiConfig, userSession)
                }
                view.onPaymentWidgetLoaded(tariff, widgetInfo)
            } catch (ex: Throwable) {
                view.onError(ex, null)
            }
        }
    }

    override fun onPurchaseFailed() {

    }

    override fun onScopeAttached(scope: CoroutineScope) {
        scope.launch {
            val localTariffList: List<Tariff>
            // Declared outside the IO blocks so the second block can fill it in if the first block
            // left it null.
            var activeTariff: Tariff? = null
            try {
                // Show cached tariffs first, then refresh them from the server
                localTariffList = withContext(Dispatchers.IO) {
                    val box = boxStore.boxFor(Tariff::class.java)
                    val results = box.all
                    activeTariff = userSession.getTariff(boxStore, false)
                    results
                }

                if (!localTariffList.isNullOrEmpty()) {
                    view.onTariffsLoaded(activeTariff, localTariffList)
                }

                val tariffList = withContext(Dispatchers.IO) {
                    val box = boxStore.boxFor(Tariff::class.java)
                    val result = getPayedTariffs(apiConfig, userSession)
                    // The cache is wiped only when the server returns tariffs, so an empty or null
                    // reply keeps the old rows.
                    if (!result.isNullOrEmpty()) {
                        box.removeAll()
                        box.put(result)
                        // The active tariff is put back because removeAll also deletes it from the
                        // box.
                        activeTariff?.let {
                            box.put(it)
                        }
                    }
                    // A server lookup for the active tariff happens only when the local session
                    // gave none, and the result is cached.
                    if (activeTariff == null) {
                        activeTariff = getActiveTariff(apiConfig, userSession)
                        activeTariff?.let {
                            box.put(it)
                        }
                    }
                    result
                }

                // The view may get onTariffsLoaded twice, once from the cache and once from the
                // server. If both lists are empty, it gets no call.
                if (!tariffList.isNullOrEmpty()) {
                    view.onTariffsLoaded(activeTariff, tariffList)
                }
            } catch (ex: Throwable) {
                // Rethrowing lets coroutine cancellation propagate instead of being shown as an
                // error.
                if (ex is CancellationException) throw ex
                view.onError(ex, null)
            }
        }
    }

    fun subscribe(
        scope: CoroutineScope,
        tariff: Tariff,
        isRecurrent: Boolean
    ) {
        scope.launch {
            try {
                val subscriptionResult = withContext(Dispatchers.IO) {
                    // The request names the tariff and sets fixed success and failure redirect
                    // URLs, both using the AUTOGET method.
                    subscribeUser(
                        apiConfig, userSession, TariffSubscriptionRequest(
                            tariffName = tariff.name,
                            recurrent = isRecurrent,
                            successUrl = "https://shop.example/payment-success",
                            successUrlMethod = "AUTOGET",
                            failureUrlMethod = "AUTOGET",
                            failureUrl = "https://shop.example/payment-error"
                        )
                    )
                }
                view.onSubscriptionResult(tariff, subscriptionResult)
            } catch (ex: Throwable) {
                view.onError(ex, null)
            }
        }
    }
}
