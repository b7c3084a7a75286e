package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.almelia.R
import com.almelia.ui.checkers.DeviceSpecificCheckerDialogBuilder
import java.util.Locale

/**
 * Vendors whose own background limits stop the app (not covered by the autostart and MIUI pages):
 * the app's settings screen, where they are lifted, and a page that tells how, per vendor. Once
 * the screen has been opened it counts as done.
 */
class DeviceSpecificChecker : BaseChecker() {

    override fun needsAccess(context: Context): Boolean =
        Build.MANUFACTURER.lowercase(Locale.ROOT) in VENDORS && !isVisited(context)

    private fun settingsIntent(context: Context) =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))

    override fun requestAccess(context: Context, activity: Any?, finished: (() -> Unit)?) =
        open(context, activity, settingsIntent(context), finished)

    /** Opens the app's settings screen outside the setup flow. */
    fun fixPermission(context: Context) = requestAccess(context, null, null)

    override fun showActionDialog(context: Context, runContext: Any, noActivityHandler: () -> Unit, noButtonHandler: () -> Unit) =
        showDialog(context, R.string.device_specific_title, DeviceSpecificCheckerDialogBuilder(this, context, runContext, noActivityHandler, noButtonHandler))

    companion object {
        private val VENDORS = setOf("huawei", "honor", "samsung", "oneplus", "meizu", "nokia", "sony")

        /** The page on this device's vendor at dontkillmyapp.com. */
        fun infoUrl(): String = "https://dontkillmyapp.com/" + Build.MANUFACTURER.lowercase(Locale.ROOT)
    }
}
