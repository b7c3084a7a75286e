package unnamed

import android.content.Context
import android.content.pm.PackageManager

object HmsUtils {
    /** Whether the device has Huawei Mobile Services but no Google Play services. */
    fun isHmsOnly(context: Context): Boolean {
        if (GooglePlayServicesUtils.isGooglePlayServicesAvailable(context)) return false
        return try {
            context.packageManager.getPackageInfo("com.huawei.hwid", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
