package unnamed

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import org.slf4j.Logger

/**
 * Logs each billing update, then forwards it unchanged to every registered listener in
 * registration order.
 */
class PurchaseUpdatesDispatcher : PurchasesListener {
    @JvmField
    var logger: Logger? = null
    @JvmField
    val listeners = mutableListOf<PurchasesListener>()

    fun addListener(listener: PurchasesListener) {
        // Duplicates are ignored, so each listener gets one call per update.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: PurchasesListener) = listeners.remove(listener)

    fun querySubscriptionDetails(
        billingClient: BillingConnection,
        listener: SkuDetailsListener
    ): Boolean {
        // When the client is not ready, nothing is queried and false is returned.
        return if (billingClient.isReady()) {
            val ids = listOf("com.almelia.test_susbsription")
            // Only the single ID above is queried, with product type "subs".
            val params = SkuDetailsParams.c().b(ids).c("subs").a()
            LogUtils.logD("PurchasesUpdatedListener", logger, "querySkuDetailsAsync")
            billingClient.querySkuDetailsAsync(params, listener)
            true
        } else {
            LogUtils.logW(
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
            // Code 0 with a list logs each purchase. Code 1 is logged as a cancel. Anything else,
            // including 0 with a null list, is logged as an error.
            billingResult.b() == 0 && purchases != null -> {
                purchases.forEach {
                    LogUtils.logD(
                        "PurchasesUpdatedListener",
                        logger,
                        "onPurchaseUpdate, state = ${it.b()}"
                    )
                }
            }
            billingResult.b() == 1 -> {
                LogUtils.logW(
                    "PurchasesUpdatedListener",
                    logger,
                    "onPurchasesUpdated, User Cancelled, message = ${billingResult.a()}"
                )
            }
            else -> {
                LogUtils.logW(
                    "PurchasesUpdatedListener",
                    logger,
                    "onPurchasesUpdated error, responseCode =  ${
                        billingResult.b()
                    }, message = ${billingResult.a()}"
                )
            }
        }
        // Listeners are called in every branch, including cancel and error.
        listeners.forEach {
            it.onPurchasesUpdated(billingResult, purchases)
        }
    }

    companion object {
    }
}
