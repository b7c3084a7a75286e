/*
 * Receives push messages and token refreshes and forwards both to the push controller reached
 * through the app's calls receiver. If the application, receiver or controller is missing, the
 * event is only logged.
 */
package com.almelia.svc

import android.annotation.SuppressLint
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.almelia.App
import org.slf4j.Logger
import unnamed.logInfo

@SuppressLint("LogNotTimber")
class FirebaseMsgService : FirebaseMessagingService() {
    val logger: Logger? = null
    override fun onMessageReceived(message: RemoteMessage) {
        logInfo(
            "FirebaseMsgService",
            logger,
            " NetworkModule Message data = " + message.data + " notification= " + message.notification
        )
        // A message without data is forwarded as an empty map.
        pushController?.handleMessage(this, message.data ?: emptyMap())
    }

    override fun onNewToken(token: String) {
        logInfo("FirebaseMsgService", logger, "onNewToken token: $token")
        pushController?.updatePushToken(applicationContext, token)
    }

    val pushController: PushMessageController?
        get() = (applicationContext as? App)?.callsReceiver?.initPushController(applicationContext)

    companion object
}
