package unnamed

import android.content.ComponentName
import android.content.Context
import android.provider.Settings

object ServiceHelper {
    /** Whether the user has turned the app's accessibility [service] on in the system settings. */
    @JvmStatic
    fun isAccessibilityServiceEnabled(context: Context, service: Class<*>): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            ?: return false
        val name = ComponentName(context, service)
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == name }
    }
}
