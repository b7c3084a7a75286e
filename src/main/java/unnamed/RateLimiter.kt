package unnamed

import android.content.SharedPreferences

/**
 * Allows one call per three hours, with the last pass time kept in preferences. While blocked,
 * every call is refused.
 */
class RateLimiter(private val prefs: SharedPreferences) : LimitSettings {

    private var blocked = false

    override fun tryAcquire(acEnabled: Boolean): Boolean {
        if (blocked) {
            return false
        }

        val now = System.currentTimeMillis()
        // When the flag is set the stored time is ignored and the call always passes.
        val lastTime = if (!acEnabled) prefs.getLong("rWt7Mxvd", 0L) else 0L
        if (
            now - lastTime >=
            3 * 60 * 60 * 1000L
        ) {
            // Stored on every pass, including when acEnabled skipped the check, so the 10,800,000
            // ms window restarts. A stored time ahead of the clock refuses calls until the clock
            // catches up.
            prefs.edit().putLong("rWt7Mxvd", now).apply()
            return true
        }
        return false
    }

    override fun setBlocked(b: Boolean) {
        this.blocked = b
    }

}
