package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build
import com.almelia.R
import com.almelia.ui.checkers.XiaomiCheckerDialogBuilder

/**
 * MIUI's own permissions of the app (pop-up windows while in the background, showing on the lock
 * screen), given on MIUI's permission editor. The system cannot be asked whether they are, so once
 * the editor has been opened it counts as done.
 */
class XiaomiChecker : BaseChecker() {

    override fun needsAccess(context: Context): Boolean =
        Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true) && !isVisited(context)

    override fun requestAccess(context: Context, activity: Any?, finished: (() -> Unit)?) =
        open(context, activity, permissionEditorIntent(context), finished)

    override fun showActionDialog(context: Context, runContext: Any, noActivityHandler: () -> Unit, noButtonHandler: () -> Unit) =
        showDialog(context, R.string.xiaomi_specific_title, XiaomiCheckerDialogBuilder(this, context, runContext, noActivityHandler, noButtonHandler))

    companion object {
        /** MIUI's permission editor for this app. */
        fun permissionEditorIntent(context: Context): Intent =
            Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.packageName)
    }
}
