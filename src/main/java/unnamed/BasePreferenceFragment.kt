package unnamed

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen

/**
 * A screen of preferences: once onCreatePreferences has made them, [initPreferences] binds their
 * values and listeners.
 */
abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    abstract fun initPreferences(screen: PreferenceScreen)

    /** The screen starts over, e.g. after the account was reset. */
    open fun onFragmentStart() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // PreferenceFragmentCompat.onCreate calls onCreatePreferences.
        super.onCreate(savedInstanceState)
        preferenceScreen?.let { initPreferences(it) }
    }
}
