package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The account's secrets (tokens, the user's phone, the purchase token): a preferences file of its
 * own, apart from the app's plain preferences.
 */
class SecureStorage(context: Context, settings: AppSettings = AppSettings(context.packageName + ".secure")) {
    private val prefs: SharedPreferences = context.getSharedPreferences(settings.secureStoreName, Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }
}
