package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.almelia.R

/** What the app sets up on Android O and later: the notification channels it posts to. */
object OreoInitializer {
    /** Missed calls with what is known of the caller (CallPopup). */
    const val CALLS_CHANNEL = "calls"

    /** Messages pushed by the server (PushMessageController). */
    const val PUSH_CHANNEL = "push"

    @RequiresApi(Build.VERSION_CODES.O)
    fun init(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        manager.createNotificationChannel(
            NotificationChannel(CALLS_CHANNEL, context.getString(R.string.notification_channel_calls), NotificationManager.IMPORTANCE_HIGH)
        )
        manager.createNotificationChannel(
            NotificationChannel(PUSH_CHANNEL, context.getString(R.string.notification_channel_push), NotificationManager.IMPORTANCE_DEFAULT)
        )
    }
}
