package unnamed

import android.content.Context

object PermissionUtils {
    /** Whether every one of [permissions] is granted. */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean = PermissionGrants.isGranted(context, *permissions)
}
