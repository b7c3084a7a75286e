/*
 * Checks, requests and explains the permission to draw over other apps, which the caller window
 * needs.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.almelia.R
import com.almelia.ui.checkers.NeedDrawOverlaysCheckerDialogBuilder

/** Drawing over other apps, for the caller window. */
class NeedDrawOverlaysChecker : BaseChecker() {

    /**
     * Before Android M this permission is granted at install, so only M and later can lack it.
     */
    override fun needsAccess(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)

    /**
     * The package: URI opens this app's own settings page rather than the list of all apps.
     */
    override fun requestAccess(context: Context, activity: Any?, finished: (() -> Unit)?) =
        open(context, activity, Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName)), finished)

    override fun showActionDialog(context: Context, runContext: Any, noActivityHandler: () -> Unit, noButtonHandler: () -> Unit) =
        showDialog(context, R.string.perm_popup_title, NeedDrawOverlaysCheckerDialogBuilder(this, context, runContext, noActivityHandler, noButtonHandler))
}
