package unnamed

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.almelia.R
import com.almelia.model.PhoneData
import org.slf4j.Logger

/** Tells about a missed call with what is known of the caller; a tap opens the app. */
object CallPopup {
    fun show(context: Context, logger: Logger?, number: String, phoneData: PhoneData?) {
        try {
            val name = phoneData?.displayNameInMyContactList ?: phoneData?.displayName
            val text = listOfNotNull(
                number.takeIf { name != null },
                context.getString(R.string.call_window_spam).takeIf { phoneData?.spam == true },
                phoneData?.description
            ).joinToString("\n")
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            val notification = NotificationCompat.Builder(context, OreoInitializer.CALLS_CHANNEL)
                .setSmallIcon(android.R.drawable.sym_call_missed)
                .setContentTitle(context.getString(R.string.missed_call_title, name ?: number))
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .apply {
                    launch?.let { setContentIntent(PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE)) }
                }
                .build()
            NotificationManagerCompat.from(context).notify(number.hashCode(), notification)
        } catch (t: Throwable) {
            logError("CallPopup", logger, t, "show error")
        }
    }
}
