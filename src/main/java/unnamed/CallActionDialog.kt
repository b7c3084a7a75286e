package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.SharedPreferences
import android.widget.CheckBox
import com.almelia.R

/**
 * Asks whether to delete the call or every call of its number; "remember" keeps the choice so
 * that later swipes do it at once.
 */
object CallActionDialog {
    fun show(activity: Activity, preferences: SharedPreferences, data: CallData, position: Int, listener: CallItemMenuListener) {
        val view = activity.layoutInflater.inflate(R.layout.call_action_dialog, null)
        val remember = view.findViewById<CheckBox>(R.id.remember)
        AlertDialog.Builder(activity)
            .setTitle(R.string.delete_call_title)
            .setView(view)
            .setItems(R.array.call_actions) { _, action ->
                if (remember.isChecked) {
                    preferences.edit().putBoolean("J&f3D(<R", true).putInt("~axSv)34", action).apply()
                }
                listener.onCallAction(action, data, position)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
