package unnamed

import android.Manifest
import com.almelia.config.hasRecordPermissions
import com.almelia.ui.main.settingsFragment.SettingsFragment

// The permission checks of the settings screen, in the manner of PermissionRequestsKt: a step that
// needs permissions runs at once when they are held, else after the user grants them.

/** What call recording needs. */
val recordPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)

private const val REQUEST_ACCESSIBILITY_SETTINGS = 8
private const val REQUEST_RECORD_PERMISSIONS = 9

/** Opens the accessibility settings, asking for the record permissions first when missing. */
fun SettingsFragment.openAccessibilitySettingsWithPermissionCheck() {
    if (hasRecordPermissions(requireContext())) {
        openAccessibilitySettings()
    } else {
        requestPermissions(recordPermissions, REQUEST_ACCESSIBILITY_SETTINGS)
    }
}

/** Asks for the record permissions that are missing. */
fun SettingsFragment.checkPermissions() {
    if (!hasRecordPermissions(requireContext())) {
        requestPermissions(recordPermissions, REQUEST_RECORD_PERMISSIONS)
    }
}

fun SettingsFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    val granted = PermissionGrants.allGranted(*grantResults)
    if (requestCode == REQUEST_ACCESSIBILITY_SETTINGS && granted) {
        openAccessibilitySettings()
    }
}
