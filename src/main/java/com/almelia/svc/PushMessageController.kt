package com.almelia.svc

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.almelia.R
import com.google.firebase.FirebaseApp
import unnamed.ApiService
import unnamed.AuthSession
import unnamed.EventListener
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

    /** The started screen that hears of pushes (MainActivity), if any. */
    private var listener: EventListener? = null

    /** At app start: follows the started screens; sets Firebase up, without whose configuration there are no pushes. */
    fun register(context: Context) {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { (activity as? EventListener)?.let { listener = it } }
            override fun onActivityStopped(activity: Activity) { if (activity === listener) listener = null }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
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

    /**
     * A push announcing a change ("key", with "updateTime" and "spamLoading") goes to the started main screen, which
     * syncs again; any other, or one the screen does not take, is shown ("title", "body" or "message") as a
     * notification whose tap opens the app.
     */
    fun handleMessage(context: Context, data: Map<String, String>) {
        val key = data["key"]
        if (key != null && listener?.onPush(key, data["updateTime"]?.toLongOrNull(), data["spamLoading"]?.toBoolean()) == true) return
        val text = data["body"] ?: data["message"] ?: return
        try {
            OreoInitializer.notify(context, OreoInitializer.PUSH_CHANNEL, android.R.drawable.stat_notify_chat,
                data["title"] ?: context.getString(R.string.app_name), text, text.hashCode())
        } catch (t: Throwable) {
            logError("PushMessageController", null, t, "show message error")
        }
    }
}
