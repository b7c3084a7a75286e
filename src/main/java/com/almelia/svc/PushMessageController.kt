package com.almelia.svc

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.almelia.R
import com.google.firebase.FirebaseApp
import unnamed.ApiService
import unnamed.AuthSession
import unnamed.FirebaseTokenProvider
import unnamed.OreoInitializer
import unnamed.PushTokenProvider
import unnamed.logError
import unnamed.logInfo

/**
 * Push messages of the server through Firebase Cloud Messaging: the device's token goes to the server
 * (sendPushTokenInBackground), messages are shown as notifications. Built by Dagger (PushModule).
 */
class PushMessageController(context: Context, private val session: AuthSession, private val service: ApiService) {
    private val provider = FirebaseTokenProvider(context.applicationContext)

    fun tokenProvider(): PushTokenProvider = provider

    /** At app start: sets Firebase up; without its configuration in the app there are no pushes. */
    fun register(context: Context) {
        try {
            if (FirebaseApp.getApps(context).isEmpty() && FirebaseApp.initializeApp(context) == null) {
                logInfo("PushMessageController", null, "Firebase is not configured, no push messages")
            }
        } catch (t: Throwable) {
            logError("PushMessageController", null, t, "register error")
        }
    }

    /** On the main screen: sends the device's token to the server. */
    fun start(context: Context) {
        sendPushTokenInBackground(context, null, service, session, false, null)
    }

    /** Before a new sign-in: the token counts as not sent, so it goes to the server again. */
    fun reset(context: Context) {
        session.setPushTokenSent(false)
    }

    fun updatePushToken(context: Context, token: String) {
        sendPushTokenInBackground(context, token, service, session, true, null)
    }

    /** Shows a pushed message ("title", "body" or "message") as a notification; a tap opens the app. */
    fun handleMessage(context: Context, data: Map<String, String>) {
        val text = data["body"] ?: data["message"] ?: return
        try {
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            val notification = NotificationCompat.Builder(context, OreoInitializer.PUSH_CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(data["title"] ?: context.getString(R.string.app_name))
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .apply {
                    launch?.let { setContentIntent(PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE)) }
                }
                .build()
            NotificationManagerCompat.from(context).notify(text.hashCode(), notification)
        } catch (t: Throwable) {
            logError("PushMessageController", null, t, "show message error")
        }
    }
}
