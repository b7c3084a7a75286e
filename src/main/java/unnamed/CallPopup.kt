/*
 * Builds a high-priority notification on the calls channel for a missed call, titled with the
 * caller's name, or with the number when no name is known. The body is assembled from what is
 * known of the caller.
 */
package unnamed

import android.content.Context
import androidx.core.app.NotificationCompat
import com.almelia.R
import com.almelia.model.PhoneData
import org.slf4j.Logger

/** Tells about a missed call with what is known of the caller; a tap opens the caller's phone info. */
object CallPopup {
    fun show(context: Context, logger: Logger?, number: String, phoneData: PhoneData?) {
        try {
            val name = phoneData?.displayNameInMyContactList ?: phoneData?.displayName
            // Lines with nulls dropped: the number only when a name takes the title, the spam note
            // when flagged, then the description. For example, spam with no name or description
            // gives the number as title and one spam line.
            val text = listOfNotNull(
                number.takeIf { name != null },
                context.getString(R.string.call_window_spam).takeIf { phoneData?.spam == true },
                phoneData?.description
            ).joinToString("\n")
            // The id is number.hashCode(), so a new miss from the same number replaces its earlier
            // notification.
            OreoInitializer.notify(context, OreoInitializer.CALLS_CHANNEL, android.R.drawable.sym_call_missed,
                context.getString(R.string.missed_call_title, name ?: number), text, number.hashCode(), NotificationCompat.PRIORITY_HIGH, phoneData)
        } catch (t: Throwable) {
            // Any failure is logged and not thrown, so the caller goes on.
            logError("CallPopup", logger, t, "show error")
        }
    }
}
