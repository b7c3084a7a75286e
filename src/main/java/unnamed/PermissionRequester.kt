package unnamed

import android.app.Activity

interface PermissionRequester {
    fun requestPermission(activity: Activity): ResultCallback<PermissionResult>
}
