package com.almelia.svc

import android.content.Context
import com.almelia.App
import com.almelia.ui.common.pushSubscribe
import kotlinx.coroutines.CoroutineScope
import unnamed.AppLog
import unnamed.AppScope
import unnamed.AppStorage
import unnamed.Launcher
import unnamed.PushRequestFactory
import unnamed.PushTokenCallback
import unnamed.RestApi

private suspend fun sendPushTokenDirect(
    fcmToken: String?,
    storage: AppStorage,
    context: Context,
    timeOffset: Int?,
    rest: RestApi,
    setPushToken: Boolean
) {
    try {
        // Saving a token clears the sent flag, so the new token is sent again.
        if (setPushToken && !fcmToken.isNullOrEmpty()) {
            storage.savePushToken(fcmToken)
            storage.setPushTokenSent(false)
        }
        // Without a push token or an auth token, nothing is sent.
        if (fcmToken.isNullOrEmpty() || storage.authToken().isNullOrEmpty())
            return

        val noDeviceIdAndPartnerId = PushRequestFactory.create(context, storage, fcmToken)
        if (timeOffset != null) {
            noDeviceIdAndPartnerId.timeOffset = timeOffset
        }
        val response = rest.pushSubscribe(
            storage,
            noDeviceIdAndPartnerId
        )
        // Only HTTP 200 marks the token as sent; other codes leave the flag false for a later
        // retry.
        if (response.code() == 200) {
            storage.setPushTokenSent(true)
        }
    } catch (e: Throwable) {
        // Errors are logged and never rethrown to the caller.
        AppLog.logError("PushMessageController", null, e, "get token error")
    }
}

fun sendPushTokenInBackground(
    context: Context,
    token: String?,
    rest: RestApi,
    storage: AppStorage, setPushToken: Boolean,
    timeOffset: Int?
) {
    // With no token given, one is fetched from the push controller's provider. If there is no
    // controller, nothing is sent.
    if (token.isNullOrEmpty()) {
        val controller =
            (context.applicationContext as? App)?.callsReceiver?.initPushController(context.applicationContext)
        val getTokTask = controller?.tokenProvider() ?: return
        val op = object : PushTokenCallback {
            override fun onGetToken(fcmToken: String?) {
                Launcher.launch(CoroutineScope(AppScope.dispatcher())) {
                    // skip when a token was requested less than three seconds ago
                    if (System.currentTimeMillis() - storage.lastTokenRequestTime() > 3 * 1000) {
                        // The time is recorded before sending, so a concurrent callback is
                        // throttled even if this send fails.
                        storage.updateTokenRequestTime()
                        sendPushTokenDirect(
                            fcmToken,
                            storage,
                            context,
                            timeOffset,
                            rest,
                            true
                        )
                    }
                }
            }

            // Token errors are ignored.
            override fun onError(e: Throwable?) {
            }
        }
        // Requests at once when the provider is ready; otherwise the request is made from a
        // coroutine.
        if (getTokTask.isReady()) {
            getTokTask.requestToken(op)
        } else
        {
            Launcher.launch(CoroutineScope(AppScope.dispatcher())) {
                getTokTask.requestToken(op)
            }
        }
    } else {
        // Skipped when not saving and not logged in, since sendPushTokenDirect would return
        // without sending anyway.
        if (setPushToken || storage.authToken().isNullOrEmpty().not()) {
            Launcher.launch(CoroutineScope(AppScope.dispatcher())) {
                sendPushTokenDirect(
                    token, storage, context,
                    timeOffset, rest, setPushToken
                )
            }
        }
    }
}
