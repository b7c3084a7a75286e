package unnamed

import android.app.ActivityManager
import android.content.Context

object ServiceUtils {
    /** Whether a service of this app with [className] is running. */
    fun isServiceRunning(context: Context, className: String): Boolean {
        val manager = context.getSystemService(ActivityManager::class.java) ?: return false
        @Suppress("DEPRECATION")
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
    }
}
