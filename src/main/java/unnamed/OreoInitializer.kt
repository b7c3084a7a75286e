package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.almelia.R
import com.almelia.model.PhoneData
import com.bluelinelabs.logansquare.LoganSquare

/** The notification channels the app posts to (set up on Android O and later), and its posting to them. */
object OreoInitializer {
    /** Missed calls with what is known of the caller (CallPopup). */
    const val CALLS_CHANNEL = "calls"

    /** Messages pushed by the server (PushMessageController). */
    const val PUSH_CHANNEL = "push"

    /**
     * Posts [text] under [title] to [channel] as notification [id]; a tap opens the app, which cancels it by its id and
     * shows the phone info of [phoneData], if any.
     */
    fun notify(context: Context, channel: String, icon: Int, title: CharSequence, text: String, id: Int, priority: Int = NotificationCompat.PRIORITY_DEFAULT, phoneData: PhoneData? = null) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)?.putExtra("notificationId", id)
        phoneData?.let { launch?.putExtra("phone_data", LoganSquare.serialize(it)) }
        val notification = NotificationCompat.Builder(context, channel)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setPriority(priority)
            .setAutoCancel(true)
            .apply {
                launch?.let { setContentIntent(PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)) }
            }
            .build()
        NotificationManagerCompat.from(context).notify(id, notification)
    }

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
