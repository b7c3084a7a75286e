/*
 * Registers the push token with the server in the background. sendPushTokenInBackground either
 * sends a token it is given or, when none is given, asks the push controller's token provider for
 * one and sends it from the callback. Both paths run sendPushTokenDirect on an IO coroutine, which
 * can store the token, posts it together with the session and records whether the server accepted
 * it.
 */
package com.almelia.svc

import android.content.Context
import com.almelia.App
import com.almelia.ui.common.pushSubscribe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApiService
import unnamed.AuthSession
import unnamed.PushRequestFactory
import unnamed.PushTokenCallback
import unnamed.logError

private suspend fun sendPushTokenDirect(
    fcmToken: String?,
    storage: AuthSession,
    context: Context,
    timeOffset: Int?,
    rest: ApiService,
    setPushToken: Boolean
) {
    try {
        // A newly stored token is marked unsent until the server accepts it.
        if (setPushToken && !fcmToken.isNullOrEmpty()) {
            storage.setPushToken(fcmToken)
            storage.setPushTokenSent(false)
        }
        // Without both a token and an access token nothing is sent; a token stored above stays
        // stored for a later attempt.
        if (fcmToken.isNullOrEmpty() || storage.accessToken.isNullOrEmpty())
            return

        val request = PushRequestFactory.create(context, storage, fcmToken)
        if (timeOffset != null) {
            request.timeOffset = timeOffset
        }
        val response = rest.pushSubscribe(
            storage,
            request
        )
        // Only HTTP 200 counts as sent; any other code leaves the token marked unsent.
        if (response.code() == 200) {
            storage.setPushTokenSent(true)
        }
    } catch (e: Throwable) {
        // Any failure, network errors included, is logged and not rethrown.
        logError("PushMessageController", null, e, "get token error")
    }
}

fun sendPushTokenInBackground(
    context: Context,
    token: String?,
    rest: ApiService,
    storage: AuthSession, setPushToken: Boolean,
    timeOffset: Int?
) {
    if (token.isNullOrEmpty()) {
        val controller =
            (context.applicationContext as? App)?.callsReceiver?.initPushController(context.applicationContext)
        // Without a controller or token provider nothing happens.
        val provider = controller?.tokenProvider() ?: return
        val callback = object : PushTokenCallback {
            override fun onGetToken(fcmToken: String?) {
                CoroutineScope(Dispatchers.IO).launch {
                    // skip when a token was requested less than three seconds ago
                    if (System.currentTimeMillis() - storage.pushTime > 3 * 1000) {
                        // The time is marked before sending. With pushTime at 10,000, a callback
                        // at 12,500 is skipped because 2,500 is not over 3,000, while one at
                        // 13,500 sends.
                        storage.markPushTime()
                        // Tokens from the provider are always stored, whatever setPushToken was.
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

            override fun onError(e: Throwable?) {
            }
        }
        // A ready provider is asked on the calling thread; otherwise the request runs on an IO
        // coroutine.
        if (provider.isReady()) {
            provider.requestToken(callback)
        } else
        {
            CoroutineScope(Dispatchers.IO).launch {
                provider.requestToken(callback)
            }
        }
    } else {
        // When setPushToken is false and there is no access token, no coroutine starts, because
        // sendPushTokenDirect would return without sending.
        if (setPushToken || storage.accessToken.isNullOrEmpty().not()) {
            CoroutineScope(Dispatchers.IO).launch {
                sendPushTokenDirect(
                    token, storage, context,
                    timeOffset, rest, setPushToken
                )
            }
        }
    }
}
