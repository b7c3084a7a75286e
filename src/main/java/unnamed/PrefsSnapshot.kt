package unnamed

import android.content.SharedPreferences

/**
 * Takes a snapshot of SharedPreferences
 */
class PrefsSnapshot {

    var prefs: SharedPreferences? = null
    var keyFilter: Set<String>? = null

    /**
     * Read preferences key-value data into a map
     */
    fun readAll(): Map<String, Any?>
    {
        // Requires prefs to be set first; a null keyFilter keeps every key, an empty one keeps
        // none.
        val filtered = prefs!!.all.filterKeys { k -> keyFilter == null || keyFilter!!.contains(k) }

        // Set values are returned as lists
        return filtered.mapValues {
            (k, v) -> if (v is Set<*>) v.toList() else v
        }
    }
}
