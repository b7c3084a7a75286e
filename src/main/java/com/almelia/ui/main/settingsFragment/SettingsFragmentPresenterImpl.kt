/*
 * Presenter for a settings screen that runs tariff, subscription, purchase, account-reset and
 * local-record operations and reports every outcome back through SettingsFragmentView callbacks.
 * Network and database work runs inside withContext(Dispatchers.IO), in coroutines launched either
 * on a scope the caller supplies or on app.callsReceiver. Server replies are sorted in a fixed
 * order: transport error body first, then the body's own code (only 0 counts as success), then the
 * HTTP code and message. Shared state lives in billing and the ObjectBox store, so a tariff
 * written by one method is what later getTariff calls read.
 */
package com.almelia.ui.main.settingsFragment

import android.content.SharedPreferences
import android.util.Log
import com.android.billingclient.api.Purchase
import com.almelia.App
import com.almelia.config.Culture
import com.almelia.model.BaseRequest
import com.almelia.model.BaseResponse
import com.almelia.model.BanPhone
import com.almelia.model.Contact
import com.almelia.model.HistoryItem
import com.almelia.model.PhoneData
import com.almelia.model.RemoveSubscriptionRequest
import com.almelia.model.SubscribeUserRequest
import com.almelia.model.Tariff
import com.almelia.ui.common.removeSubscription
import com.almelia.ui.common.sendNotificationDelivery
import com.almelia.ui.common.syncTariff
import com.almelia.ui.common.unsubscribe
import io.objectbox.BoxStore
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.logs.packDirectory
import unnamed.AuthSession
import unnamed.ApiService
import unnamed.SettingsFragmentPresenter
import unnamed.SettingsFragmentView
import unnamed.createNotificationDeliveryRequest
import unnamed.logError
import unnamed.productionEnvironment
import unnamed.sandboxEnvironment

/**
 * Keeps no mutable fields of its own. Every state change goes through the injected billing
 * session, boxStore, preferences or the app's files directory, and results reach the UI only via
 * view.
 */
class SettingsFragmentPresenterImpl(
    private val app: App,
    private val preferences: SharedPreferences,
    private val billing: AuthSession,
    private val boxStore: BoxStore,
    private val api: ApiService,
    private val view: SettingsFragmentView
) : SettingsFragmentPresenter {

    /**
     * The unqualified syncTariff call inside resolves to the imported five-argument helper, not
     * this one-argument override, because only the helper's signature fits. Any Throwable from
     * that helper, including network failures, becomes view.onError with a null second argument.
     */
    override fun syncTariff(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            try {
                // Get tariff
                val tariff = withContext(context = Dispatchers.IO) {
                    syncTariff(billing, api, boxStore, true, true)
                }
                view.onTariffUpdated(tariff)
            } catch (e: Throwable) {
                view.onError(e, null)
            }
        }
    }

    /**
     * Runs on the caller's thread and starts no coroutine. It passes "records" twice plus "lrec"
     * to packDirectory, together with preferences, the view and f. What each argument selects is
     * decided there.
     */
    override fun packRecords(f: Any?) {
        app.packDirectory(
            "records",
            "records",
            "lrec",
            preferences,
            view,
            f
        )
    }

    /**
     * Reads the stored tariff through billing on the calling thread, with false as the flag, and
     * does no server sync. A null tariff is returned to the caller as is.
     */
    override fun getTariff(update: Boolean): Tariff? {
        return billing.getTariff(boxStore, false)
    }

    /**
     * Sends a BaseRequest carrying the current locale to the unsubscribe helper. The recurrence is
     * cleared on the device only after the server accepts the request. Example: HTTP 200 with body
     * code 3 gives onErrorWithCode(3, description). HTTP 200 with no body gives
     * onErrorWithCode(200, message).
     */
    override fun disableRecurrent(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            try {
                // Disable on server
                val result = withContext(context = Dispatchers.IO) {
                    val r = BaseRequest()
                    r.culture = Culture.instance.locale
                    unsubscribe(api, billing, r)
                }
                // On this branch the error object errorBody() takes priority. After that comes the
                // response's own code, and only when both are missing are code() and message() reported.
                if (!result.isSuccessful) {
                    val error = result.errorBody()
                    if (error != null) {
                        // The value -1 marks errors that carry only text. string() reads the whole
                        // error body, so the body is consumed here and cannot be read again.
                        view.onErrorWithCode(-1, error.string(), null, null)
                    } else {
                        val response = result.body() as BaseResponse?
                        val errorCode = response?.code
                        if (errorCode != null) {
                            view.onErrorWithCode(
                                errorCode,
                                response.description,
                                null,
                                null
                            )
                        } else {
                            view.onErrorWithCode(
                                result.code(), result.message(), null, null
                            )
                        }
                    }
                } else {
                    // Response
                    val response = result.body() as BaseResponse?
                    if (response != null) {
                        val code = response.code
                        // A missing code counts as failure, not success, so a body with a null
                        // code yields onErrorWithCode(-1, description). Only an explicit 0 reaches
                        // the success branch.
                        if (code == null || code != 0) {
                            view.onErrorWithCode(
                                code ?: -1,
                                response.description,
                                null,
                                null
                            )
                        } else {
                            // Ok
                            // Disble on device and get
                            val tariff: Tariff? = withContext(context = Dispatchers.IO) {
                                // The local reset comes before getTariff, so the tariff handed to
                                // onTariffLoaded is read after the reset. Both calls share one IO
                                // block, so a failure in either one skips the view callback and
                                // goes to the catch.
                                billing.resetRecurrent()
                                billing.getTariff(
                                    boxStore, false)
                            }
                            // View callback
                            view.onTariffLoaded(tariff)
                        }
                    } else {
                        // Error
                        view.onErrorWithCode(
                            result.code(),
                            result.message(),
                            null,
                            null
                        )
                    }
                }
            } catch (e: Throwable) {
                // The error is logged and then forwarded, so the view sees every failure,
                // including a failure of the local reset.
                Log.e("MainActivity", "syncTariff error", e)
                view.onError(e, null)
            }
        }
    }

    /**
     * Runs on app.callsReceiver rather than a fragment scope, and deletes filesDir/records with
     * everything inside it. The view is notified even when the directory did not exist.
     */
    override fun deleteRecords(f: Any?) {
        app.callsReceiver.launch {
            // Remove records directory
            val directory = File(app.filesDir, "records")
            if (directory.exists()) {
                try {
                    // deleteRecursively reports partial failure by returning false rather than by
                    // throwing. That result is not checked, so onRecordsDeleted is called either
                    // way.
                    directory.deleteRecursively()
                } catch (e: Throwable) {
                    // Deletion errors are ignored
                }
            }

            // Notify view
            withContext(context = Dispatchers.Main) {
                // The view callback is switched into Dispatchers.Main, while the deletion runs in
                // app.callsReceiver's context.
                view.onRecordsDeleted()
            }
        }
    }

    /**
     * The order is logout, then wiping the local entity boxes, then onFragmentStart on Main. No
     * try/catch surrounds these steps, so if logout throws, the boxes stay intact and the view is
     * never called.
     */
    override fun resetAccount() {
        app.callsReceiver.launch {
            billing.logout()
            // Reset BoxStores
            clearBoxStores()
            // Notify view
            withContext(context = Dispatchers.Main) {
                view.onFragmentStart()
            }
        }
    }

    /**
     * The purchase counts as confirmed only when the HTTP call succeeds and the body code is
     * exactly 0. Unlike disableRecurrent, a successful body with a null code passes that null
     * straight to onPurchaseErrorWithCode instead of -1.
     */
    override fun confirmPurchase(purchase: Purchase) {
        // The network call runs inside withContext(Dispatchers.IO). The view callbacks after it run in
        // the Dispatchers.Main context given to launch.
        app.callsReceiver.launch(Dispatchers.Main) {
            try {
                val result = withContext(Dispatchers.IO) {
                    val request = SubscribeUserRequest()
                    request.purchaseToken = purchase.purchaseToken
                    // Only the first entry of getSkus() is sent. An empty list throws
                    // IndexOutOfBoundsException, and the catch below reports it through
                    // onPurchaseFailed instead of onPurchaseError.
                    request.productId = purchase.skus[0]
                    api.subscribeUser(request)
                }
                // Check result
                val response = result.body()
                // When isSuccessful() is true, a missing response body still counts as an error and falls
                // back to code() and message().
                if (result.isSuccessful) {
                    if (response != null) {
                        val code = response.code
                        // Example: body code 5 gives onPurchaseErrorWithCode(purchase, 5,
                        // description). Code null also lands here, with null as the code.
                        if (code == null || code != 0) {
                            // Error
                            view.onPurchaseErrorWithCode(
                                purchase,
                                response.code,
                                response.description
                            )
                        } else {
                            // Confirm purchase
                            view.onPurchaseConfirmed(purchase)
                        }
                    } else {
                        view.onPurchaseErrorWithCode(
                            purchase,
                            result.code(), result.message()
                        )
                    }
                } else if (result.errorBody() != null) {
                    // On a failed HTTP call an error body takes priority over any parsed body. Its
                    // text is reported with code -1, the same marker disableRecurrent uses.
                    val exception = result.errorBody()
                    view.onPurchaseErrorWithCode(purchase, -1, exception?.string())
                } else {
                    // Error
                    if (response != null) {
                        // Here the body's own code is preferred over the HTTP status. The status
                        // is used only when the body or its code is missing.
                        val code = response.code
                        if (code != null) {
                            view.onPurchaseErrorWithCode(
                                purchase,
                                code,
                                response.description
                            )
                        } else {
                            view.onPurchaseErrorWithCode(
                                purchase,
                                result.code(), result.message()
                            )
                        }
                    } else {
                        view.onPurchaseErrorWithCode(
                            purchase,
                            result.code(), result.message()
                        )
                    }
                }
            } catch (e: Throwable) {
                // This catches network exceptions from subscribeUser as well as the indexing
                // failure on an empty sku list. Both are reported as onPurchaseError rather than
                // as a coded error.
                view.onPurchaseError(purchase, e)
            }
        }
    }

    /**
     * Loads every stored Tariff entity on IO and hands the list to the view. The tag argument is
     * passed back untouched. An empty box produces an empty list, not an error.
     */
    override fun getTariffs(coroutineScope: CoroutineScope, tag: Any?) {
        coroutineScope.launch {
            try {
                // Get all tariffs
                val tariffs = withContext(context = Dispatchers.IO) {
                    this@SettingsFragmentPresenterImpl.boxStore.boxFor(
                        Tariff::class.java
                    )
                        .all
                }
                view.onTariffsChanged(tariffs, tag)
            } catch (e: Throwable) {
                view.onError(
                    e,
                    null
                )
            }
        }
    }

    override fun removeSubscription(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            try {
                // This read runs on the scope's own dispatcher, not IO. When no tariff is stored,
                // the coroutine returns early and no view callback fires at all.
                val tariff = billing.getTariff(
                    boxStore, false
                ) ?: return@launch
                val result = withContext(context = Dispatchers.IO) {
                    val request = RemoveSubscriptionRequest()
                    request.culture = Culture.instance.locale
                    request.environment =
                        if (billing.apiUrl.contains("sandbox")) {
                            // The environment is chosen by a plain substring check. Any apiUrl
                            // that contains "sandbox" anywhere selects sandboxEnvironment(), and
                            // every other URL selects productionEnvironment().
                            sandboxEnvironment()
                        } else {
                            productionEnvironment()
                        }
                    request.tariffId = tariff.id
                    request.productId = tariff.productId
                    request.userId = billing.userId
                    removeSubscription(api, billing, request)
                }
                // The error handling mirrors disableRecurrent. errorBody() first, then the response code,
                // then code() and message().
                if (!result.isSuccessful) {
                    val error = result.errorBody()
                    if (error != null) {
                        view.onErrorWithCode(-1, error.string(), null, null)
                    } else {
                        val response = result.body() as BaseResponse?
                        val errorCode = response?.code
                        if (errorCode != null) {
                            view.onErrorWithCode(
                                errorCode,
                                response.description,
                                null,
                                null
                            )
                        } else {
                            view.onErrorWithCode(
                                result.code(), result.message(), null, null
                            )
                        }
                    }
                } else {
                    // Response
                    val response = result.body() as BaseResponse?
                    if (response != null) {
                        val code = response.code
                        if (code == null || code != 0) {
                            view.onErrorWithCode(
                                code ?: -1,
                                response.description,
                                null,
                                null
                            )
                        } else {
                            // Ok
                            // Sync tariff with server
                            val tariff = withContext(
                                context = Dispatchers.IO) {
                                // After the server confirms removal, the tariff is fetched again
                                // through the same helper call syncTariff uses. That result,
                                // possibly null, goes to onTariffActivated rather than
                                // onTariffUpdated.
                                syncTariff(billing, api, boxStore, true, true)
                            }
                            // View callback
                            view.onTariffActivated(tariff)
                        }
                    } else {
                        // Error
                        view.onErrorWithCode(
                            result.code(), result.message(), null, null
                        )
                    }
                }
            } catch (e: Throwable) {
                // Log ex
                Log.e("MainActivity", "syncTariff error", e)
                // As in disableRecurrent, the exception is logged under the "MainActivity" tag
                // before it reaches the view.
                view.onError(e, null)
            }
        }
    }

    /**
     * Works fire-and-forget. It builds the delivery request for sandboxEnvironment() and sends it
     * through the helper. Failures are only logged under "PushMessageController", and the view is
     * never told.
     */
    private fun sendPush(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            try {
                // Building the request sits inside the try, so a failure while creating it is
                // logged the same way as a failure while sending.
                val request = createNotificationDeliveryRequest(sandboxEnvironment())
                // Push
                sendNotificationDelivery(api, billing, request)
            } catch (e: Throwable) {
                logError("PushMessageController", null, e, "get token error")
            }
        }
    }

    /**
     * Empties four entity boxes (PhoneData, Contact, BanPhone and HistoryItem) but not the Tariff
     * box. Each removeAll commits on its own, and a single try wraps all four, so an exception
     * from one box skips the boxes after it. Earlier removals stay in effect.
     */
    private fun clearBoxStores() {
        try {
            // Remove all entities from the BoxStores
            boxStore.boxFor(PhoneData::class.java).removeAll()
            boxStore.boxFor(Contact::class.java).removeAll()
            boxStore.boxFor(BanPhone::class.java).removeAll()
            boxStore.boxFor(HistoryItem::class.java).removeAll()
        } catch (e: Throwable) {
            // Failures are logged and swallowed, so resetAccount still calls onFragmentStart after
            // a partial wipe.
            Log.e("App", e.message, e)
        }
    }
}
