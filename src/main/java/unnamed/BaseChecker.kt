package unnamed

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.almelia.R

/**
 * The base of the special-access checkers: a Yes/No dialog ([showActionDialog]), then the settings
 * screen of the access ([requestAccess]) started for result code 5469. A checker that cannot ask
 * the system whether access is given counts it given once its screen has been opened (or cannot
 * be), which is kept in the app's preferences under [getTypeKey].
 */
abstract class BaseChecker : Checker {

    open fun getTypeKey(): String = javaClass.name

    override fun needsAccess(context: Context): Boolean = false

    /** Opens the settings screen; [finished] runs when it could not be opened. */
    open fun requestAccess(context: Context, activity: Any?, finished: (() -> Unit)?) {
    }

    open fun showActionDialog(context: Context, runContext: Any, noActivityHandler: () -> Unit, noButtonHandler: () -> Unit) {
    }

    /** When the screen cannot be opened, the page is evaluated again at once; No leaves it as it is. */
    override fun request(activity: Activity, fragment: Fragment) =
        showActionDialog(activity, fragment, { fragment.onActivityResult(5469, Activity.RESULT_CANCELED, null) }, { })

    override fun onActivityResult(activity: Activity, resultCode: Int, data: Intent?) {
    }

    /** The Yes/No dialog of a checker, titled with its page's title. */
    protected fun showDialog(context: Context, titleResource: Int, init: (DialogBuilder<DialogInterface>) -> Unit) {
        Dialogs.alert(context, context.getString(R.string.checker_dialog_message), context.getString(titleResource), init).show()
    }

    /**
     * Starts [intent] for [requestCode] from [runContext] (a fragment or an activity), or with
     * [fromContext] as a new task from [context]; false when it could not be started.
     */
    fun startForResult(context: Context, runContext: Any?, intent: Intent, fromContext: Boolean, requestCode: Int): Boolean {
        try {
            when {
                runContext is Fragment -> runContext.startActivityForResult(intent, requestCode)
                runContext is Activity -> runContext.startActivityForResult(intent, requestCode)
                fromContext -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                else -> return false
            }
        } catch (e: Exception) {
            // No such screen on this device, or it is not open to other apps.
            return false
        }
        markVisited(context)
        return true
    }

    fun onNotStarted(context: Context) {
        logWarn("BaseChecker", null, "No settings screen for ${getTypeKey()}")
        markVisited(context)
    }

    protected fun isVisited(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getTypeKey(), false)

    private fun markVisited(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(getTypeKey(), true).apply()
    }

    /** Opens [intent] from the checker's dialog; [finished] runs when it could not be opened. */
    protected fun open(context: Context, activity: Any?, intent: Intent, finished: (() -> Unit)?) {
        if (!startForResult(context, activity, intent, true, 5469)) {
            onNotStarted(context)
            finished?.invoke()
        }
    }
}
