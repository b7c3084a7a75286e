/*
 * Decides whether the app still has to be left out of battery optimization, and sends the user to
 * the system settings for it. needsAccess asks the power service. requestAccess passes the
 * settings intent to the BaseChecker helper open, and showActionDialog passes the checker's dialog
 * builder to showDialog.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.almelia.R
import com.almelia.ui.checkers.BatteryOptimizationCheckerDialogBuilder

/** Leaving the app out of battery optimization, so calls are seen while the phone sleeps. */
class BatteryOptimizationChecker : BaseChecker() {

    /**
     * True only from Android M, where the check exists, and only when the power service is there
     * and reports the package as still optimized; before M, or with no power service, no access is
     * needed.
     */
    override fun needsAccess(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)
                ?.isIgnoringBatteryOptimizations(context.packageName) == false

    /**
     * This intent opens the system list of optimization exemptions, not a prompt for this app
     * alone.
     */
    override fun requestAccess(context: Context, activity: Any?, finished: (() -> Unit)?) =
        open(context, activity, Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), finished)

    override fun showActionDialog(context: Context, runContext: Any, noActivityHandler: () -> Unit, noButtonHandler: () -> Unit) =
        showDialog(context, R.string.perm_battery_optimization_title, BatteryOptimizationCheckerDialogBuilder(this, context, runContext, noActivityHandler, noButtonHandler))
}
