/*
 * Restarts the whole app by launching its launcher activity as a fresh task and then exiting the
 * process, or restarts only an activity by finishing it and starting that launcher task.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent

object AppRestarter {
    fun restartApp(context: Context?) {
        if (context != null) {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            context.startActivity(Intent.makeRestartActivityTask(intent.component))
        }

        // Runs even when context is null, so the process always exits.
        Runtime.getRuntime().exit(0)
    }

    fun restartActivity(activity: Activity) {
        val intent =
            activity.packageManager?.getLaunchIntentForPackage(activity.packageName)!!.let {
                Intent.makeRestartActivityTask(it.component)
            }

        activity.finish()
        activity.startActivity(intent)
    }
}
