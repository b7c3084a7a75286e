package unnamed

import android.content.Context
import com.almelia.config.Culture
import com.almelia.model.PushSubscribeRequest
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.util.TimeZone

// What the push controller uses to get the device's push token and to send it to the server (svc/PushUtils.kt).

interface PushTokenCallback {
    fun onGetToken(fcmToken: String?)

    fun onError(e: Throwable?)
}

/** Where push tokens come from. */
interface PushTokenProvider {
    /** Whether a token can be asked for now. */
    fun isReady(): Boolean

    fun requestToken(callback: PushTokenCallback)
}

/** Tokens of Firebase Cloud Messaging; not ready while Firebase is not set up in this process. */
class FirebaseTokenProvider(private val context: Context) : PushTokenProvider {
    override fun isReady(): Boolean = FirebaseApp.getApps(context).isNotEmpty()

    override fun requestToken(callback: PushTokenCallback) {
        try {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { callback.onGetToken(it) }
                .addOnFailureListener { callback.onError(it) }
        } catch (t: Throwable) {
            callback.onError(t)
        }
    }
}

object PushRequestFactory {
    /** The subscription of this device to pushes with [token]; the time offset is the device's, in minutes. */
    fun create(context: Context, storage: AuthSession, token: String?): PushSubscribeRequest =
        PushSubscribeRequest().apply {
            culture = Culture.instance.locale
            deviceId = storage.androidId
            this.token = token
            // Android with Firebase Cloud Messaging.
            deviceType = 1
            timeOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
        }
}
