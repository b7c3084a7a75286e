package unnamed

import android.content.Intent
import android.provider.Settings

object AccessibilitySettings {
    /** Opens the device's accessibility settings, where the app's service is switched on. */
    fun createIntent() = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
}
