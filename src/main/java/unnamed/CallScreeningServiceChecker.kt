/*
 * Asks for the call-screening role through RoleManager and fits it into the BaseChecker flow.
 * needsAccess decides whether the step is shown, requestAccess opens the system's role request
 * with the finished callback, and showActionDialog builds the explaining dialog. Below API 29 no
 * RoleManager is fetched, so the step never counts as needed and a request does nothing.
 */
package unnamed

import android.app.role.RoleManager
import android.content.Context
import android.os.Build
import com.almelia.R
import com.almelia.ui.checkers.CallScreeningServiceCheckerDialogBuilder

/** The call-screening role (Android 10 on), which lets the app screen and reject calls. */
class CallScreeningServiceChecker : BaseChecker() {

    private fun roleManager(context: Context): RoleManager? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) context.getSystemService(RoleManager::class.java) else null

    override fun needsAccess(context: Context): Boolean {
        val roleManager = roleManager(context) ?: return false
        // A role the device does not offer leaves nothing to ask for, so that also gives false.
        return roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING) &&
            !roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)
    }

    override fun requestAccess(context: Context, activity: Any?, finished: (() -> Unit)?) {
        val roleManager = roleManager(context) ?: return
        open(context, activity, roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING), finished)
    }

    override fun showActionDialog(context: Context, runContext: Any, noActivityHandler: () -> Unit, noButtonHandler: () -> Unit) =
        showDialog(context, R.string.call_screening_service_title, CallScreeningServiceCheckerDialogBuilder(this, context, runContext, noActivityHandler, noButtonHandler))
}
