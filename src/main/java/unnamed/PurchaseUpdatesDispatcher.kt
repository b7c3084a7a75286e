/*
 * Receives Play Billing purchase updates, logs each outcome, and forwards every update to the
 * registered listeners in the order they were added. It can also start an asynchronous query for
 * subscription details, but only when the billing client is ready. Adding the same listener twice
 * has no effect.
 */
package unnamed

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.slf4j.Logger

class PurchaseUpdatesDispatcher : PurchasesUpdatedListener {
    @JvmField
    var logger: Logger? = null
    @JvmField
    val listeners = mutableListOf<PurchasesUpdatedListener>()

    fun addListener(listener: PurchasesUpdatedListener) {
        // Checks membership first, so a listener is registered once and is notified once per
        // update.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: PurchasesUpdatedListener) = listeners.remove(listener)

    fun querySubscriptionDetails(
        billingClient: BillingClient,
        listener: SkuDetailsResponseListener
    ): Boolean {
        // Returns false without querying when the client is not ready; on true, the results arrive
        // later through the given listener.
        return if (billingClient.isReady()) {
            val ids = listOf("com.almelia.test_susbsription")
            val params = SkuDetailsParams.newBuilder().setSkusList(ids).setType("subs").build()
            logInfo("PurchasesUpdatedListener", logger, "querySkuDetailsAsync")
            billingClient.querySkuDetailsAsync(params, listener)
            true
        } else {
            logWarn(
                "PurchasesUpdatedListener",
                logger,
                "Billing Client not ready"
            )
            false
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        when {
            // Code 0 with a non-null list logs each purchase's state; code 0 with a null list
            // falls to the else branch and is logged as an error.
            billingResult.responseCode == 0 && purchases != null -> {
                purchases.forEach {
                    logInfo(
                        "PurchasesUpdatedListener",
                        logger,
                        "onPurchaseUpdate, state = ${it.purchaseState}"
                    )
                }
            }
            billingResult.responseCode == 1 -> {
                logWarn(
                    "PurchasesUpdatedListener",
                    logger,
                    "onPurchasesUpdated, User Cancelled, message = ${billingResult.debugMessage}"
                )
            }
            else -> {
                logWarn(
                    "PurchasesUpdatedListener",
                    logger,
                    "onPurchasesUpdated error, responseCode =  ${
                        billingResult.responseCode
                    }, message = ${billingResult.debugMessage}"
                )
            }
        }
        // Listeners are notified after logging, whatever the outcome, and receive the same result
        // and purchase list.
        listeners.forEach {
            it.onPurchasesUpdated(billingResult, purchases)
        }
    }

    companion object {
    }
}
