/*
 * Checks whether the app is among the enabled notification listeners and, if not, opens the system
 * settings screen for them. needsAccess can be true only on API 24 and 25, when the secure setting
 * listing enabled listeners is missing or lacks the package name. requestAccess runs only on API
 * 22 and above.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.almelia.R
import com.almelia.ui.checkers.AllowNotificationCheckerDialogBuilder

class AllowNotificationChecker : BaseChecker(), Checker {

    override fun getTypeKey(): String {
        return "hh1"
    }

    override fun needsAccess(context: Context): Boolean {
        if (Build.VERSION.SDK_INT > 23 && Build.VERSION.SDK_INT < 26) {
            val enabledNotificationListeners = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
            val packageName = context.packageName
            // This is a substring check on the whole setting string, and a null setting counts as
            // not enabled.
            if (enabledNotificationListeners == null || !enabledNotificationListeners.contains(packageName)) {
                return true
            }
        }
        return false
    }

    override fun requestAccess(context: Context, activity: Any?, finished: (() -> Unit)?) {
        if (Build.VERSION_CODES.LOLLIPOP_MR1 <= Build.VERSION.SDK_INT) {
            try {
                // When startForResult returns false, onNotStarted runs and finished is invoked;
                // when it returns true, finished is not called here.
                if (!startForResult(context, activity, Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), true, 5469)) {
                    onNotStarted(context)
                    finished?.invoke()
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * The dialog gets this checker along with both handlers, under the allow_notification_title
     * string.
     */
    override fun showActionDialog(context: Context, runContext: Any, noActivityHandler: () -> Unit, noButtonHandler: () -> Unit) =
        showDialog(context, R.string.allow_notification_title, AllowNotificationCheckerDialogBuilder(this, context, runContext, noActivityHandler, noButtonHandler))

}
