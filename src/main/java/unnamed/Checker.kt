package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/** A special access of the setup pages that the user gives on a settings screen. */
interface Checker {
    fun needsAccess(context: Context): Boolean

    /** Asks the user, and on Yes opens the settings screen with result code 5469 to [fragment]. */
    fun request(activity: Activity, fragment: Fragment)

    /** The settings screen has returned. */
    fun onActivityResult(activity: Activity, resultCode: Int, data: Intent?)
}
