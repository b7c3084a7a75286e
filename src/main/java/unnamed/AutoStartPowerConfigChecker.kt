package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.almelia.R
import com.almelia.ui.checkers.AutoStartPowerConfigCheckerDialogBuilder

/**
 * The vendor's autostart / power settings, where the app must be allowed to start by itself.
 * The system cannot be asked whether it is, so once the screen has been opened it counts as done.
 */
class AutoStartPowerConfigChecker : BaseChecker() {

    private fun settingsIntent(context: Context): Intent? = SCREENS
        .map { (pkg, cls) -> Intent().setComponent(ComponentName(pkg, cls)) }
        .firstOrNull { context.packageManager.resolveActivity(it, 0) != null }

    override fun needsAccess(context: Context): Boolean = !isVisited(context) && settingsIntent(context) != null

    override fun requestAccess(context: Context, activity: Any?, finished: (() -> Unit)?) {
        val intent = settingsIntent(context) ?: return
        open(context, activity, intent, finished)
    }

    override fun showActionDialog(context: Context, runContext: Any, noActivityHandler: () -> Unit, noButtonHandler: () -> Unit) =
        showDialog(context, R.string.perm_autostart_title, AutoStartPowerConfigCheckerDialogBuilder(this, context, runContext, noActivityHandler))

    companion object {
        /** The autostart screens of the vendors that have one (package, activity). */
        private val SCREENS = listOf(
            "com.miui.securitycenter" to "com.miui.permcenter.autostart.AutoStartManagementActivity",
            "com.huawei.systemmanager" to "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
            "com.coloros.safecenter" to "com.coloros.safecenter.permission.startup.StartupAppListActivity",
            "com.vivo.permissionmanager" to "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
            "com.asus.mobilemanager" to "com.asus.mobilemanager.entry.FunctionActivity",
            "com.letv.android.letvsafe" to "com.letv.android.letvsafe.AutobootManageActivity"
        )
    }
}
