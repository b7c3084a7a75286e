package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.text.format.DateUtils
import com.almelia.config.Culture
import com.almelia.events.ChangeTariffEvent
import com.almelia.model.ActiveTariff
import com.almelia.model.Tariff
import io.objectbox.BoxStore
import org.greenrobot.eventbus.EventBus

/**
 * Tokens live in SecureStorage and are cached in memory after the first read; other session values
 * are kept in SharedPreferences.
 */
class AuthSession(
    context: Context,
    private val store : SecureStorage,
    private val prefs: SharedPreferences
) : SessionSettings {

    /**
     * Bearer token
     */
    @Volatile private var token: String? = null

    /**
     * Set the token, prefixed with "bearer " when not empty
     */
    override fun setBearerToken(s: String?) {
        // Null and empty input are stored unchanged; "abc" becomes "bearer abc".
        token = if (!s.isNullOrEmpty()) "bearer $s" else s
    }

    /**
     * Api request server url
     */
    override val apiUrl: String
        get() = prefs.getString(
            "ugY345", "https://api.service.example") ?: "https://api.service.example"

    /**
     * Update application first launch mark
     */
    private fun markFirstRun(
        context: Context
    ) {
        prefs.edit().putBoolean("HYQaEu", true).apply()
    }

    /**
     * Whether the agreement is accepted
     */
    override val isAgreed
        get() = prefs.getBoolean("f4Yi35", false)

    /**
     * Time (millis) when tariff activated
     */
    override val tariffActivatedAt: Long
        get() =  prefs.getLong("r45h5E", 0)

    override val userId: Long
        /**
         * Get current user ID
         */
        get() = prefs.getLong("C53cEq", 0)

    /**
     * Is recurrent subscription enabled?
     */
    override val isRecurrent
        get() = prefs.getBoolean("Ch3cEq", false)

    override val isWarned: Boolean
        get() = prefs.getBoolean("C43cE5", false)

    @Volatile private var refreshToken: String? = null

    private var cachedTariff: Tariff? = null

    /**
     * Get current tariff object
     * @see setTariff
     */
    override fun getTariff(store: BoxStore, forceReload: Boolean): Tariff? {

        val cached = cachedTariff
        // forceReload skips the cache and rereads the stored id.
        if (cached != null && !forceReload)
            return cached

        val id = prefs.getLong("Ev8CEq", 0)
        // A stored id of 0 means no tariff.
        if (id == 0L)
            return null

        // Only a record that is found replaces the cache.
        val tariff = store.boxFor(Tariff::class.java).get(id) ?: return null
        cachedTariff = tariff
        return tariff
    }

    /**
     * Whether user has active tariff
     */
    override fun hasActiveTariff(store: BoxStore): Boolean = getTariff(store, false)?.isActive == true

    /**
     * Update user subscription informaton
     */
    override fun setTariff(e: ActiveTariff?) {

        prefs.edit().apply {

            // A null tariff or an id of 0 removes the stored tariff keys; the recurrent flag key
            // is not among them.
            val tariffId = e?.id ?: 0L

            // Activation stamps the current time and resets the warned flag.
            if (0L != tariffId) {
                putLong("Ev8CEq", e?.id ?: 0L)
                putLong("r45h5E", System.currentTimeMillis())
                putLong("C53cEq", e?.userId ?: 0L)
                putBoolean("Ch3cEq", e?.recurrent == true)
                putBoolean("C43cE5", false)
                e?.orderDate?.time?.also { t -> putLong("r47h5E", t) }
            }
            else remove("Ev8CEq")
                .remove("C53cEq")
                .remove("r45h5E")
                .remove("r47h5E")
                .remove("C43cE5")

            // The change event fires only when the id differs from the cached one; with nothing
            // cached, the old id counts as -1.
            val oldTariffId = cachedTariff?.id ?: -1L
            cachedTariff = e
            apply()

            val newTariffId = e?.id ?: -1L
            if(oldTariffId != newTariffId)
                EventBus.getDefault().post(ChangeTariffEvent())
        }
    }

    override fun resetRecurrent() {
        if(isRecurrent)
            prefs.edit()
                .putBoolean("Ch3cEq", false)
                .apply()
    }

    /**
     * Set the agreement accepted or not
     */
    override fun setAgreed(v: Boolean) {
        // The acceptance time is stored with the flag; revoking writes 0.
        prefs.edit()
            .putBoolean("f4Yi35", v)
            .putLong("f6Yi3t", if(v) System.currentTimeMillis() else 0)
            .apply()
    }

    /**
     * Save refresh_token
     */
    private fun updateRefreshToken(
        tokenString: String?,
        oldTokenString: String?) {
        when {
            // Null or empty removes the stored refresh token; an unchanged value is not rewritten.
            tokenString.isNullOrEmpty() -> store.remove("jExKQQ")
            tokenString != oldTokenString -> store.putString("jExKQQ", tokenString)
        }
    }

    /**
     * Save the bearer token; a blank one is kept as is and removed from storage
     */
    private fun saveToken(tokenString: String?) {
        // Storage keeps the raw token, and the "bearer " prefix exists only in memory.
        if (tokenString.isNullOrBlank()) {
            token = tokenString
            store.remove("ugYZDT")
        } else {
            setBearerToken(tokenString)
            store.putString("ugYZDT", tokenString)
        }
    }

    /**
     * Cached refresh_token
     */
    override var cachedRefreshToken: String?
        get() = refreshToken
        set(value) {
            refreshToken = value
        }

    /**
     * Save push token and the time it was received
     */
    override fun setPushToken(pushToken: String?) {
        prefs.edit().putString("P7YF3v", pushToken).putLong("P9Yi3t", System.currentTimeMillis()).apply()
    }

    /**
     * String value of user Android ID
     */
    override val androidId: String
        get() = prefs.getString("GgYF45", null) ?: ""

    /**
     * Remove keys related to the agreement,
     * push token,
     * Android ID
     */
    override fun clearSecrets() {
        prefs.edit().apply {

            remove("GgYF45")
            remove("f4Yi35")
            remove("f6Yi3t")
            remove("P7YF3v")
            remove("P9Yi3t")

            apply()
        }
    }

    /**
     * Set new API server URL
     */
    override fun setApiUrl(s: String?) {
        if (!s.isNullOrEmpty())
            // Empty URLs are ignored; commit writes synchronously, unlike the apply calls
            // elsewhere.
            prefs.edit().putString("ugY345", s).commit()
    }

    /**
     * User sign-in event handler
     */
    @Synchronized override fun login(tokenString: String?, refreshToken: String?) {
        // The previous in-memory value is captured before it is overwritten, so storage is
        // rewritten only on change.
        val oldTokenString = this.refreshToken
        this.refreshToken = refreshToken
        saveToken(tokenString)

        updateRefreshToken(refreshToken, oldTokenString)
        saveSyncTime(true)
    }

    override fun logout() {

        // Passing nulls clears both tokens and their stored copies, and also records sync times.
        login(null, null)

        // commit finishes the removal before the secure store is cleared.
        prefs.edit()
            .remove("Rt1D1q9U")
            .remove("uZ#5LKw1")
            .remove("w4Cl*JA9")
            .remove("rBdyE9zj")
            .remove("VBdyE9zj")
            .remove("XuYurQ")
            .remove("culture")
            .remove("Ev8CEq")
            .remove("C53cEq")
            .remove("Ch3cEq")
            .remove("r45h5E")
            .remove("r47h5E")
            .remove("C43cE5")
            .remove("GgYF45")
            .remove("f4Yi35")
            .remove("f6Yi3t")
            .remove("P7YF3v")
            .remove("P9Yi3t")
            .commit()

        store.clear()
    }

    /**
     * Get refresh_token, loading it from storage when not cached
     * @see updateRefreshToken
     */
    override val savedRefreshToken: String?
        get() = refreshToken.let {
            // An empty cached value also triggers a storage read, and the loaded value is cached
            // even when null.
            if (!it.isNullOrEmpty()) it
            else store.getString("jExKQQ", null).run {
                refreshToken = this
                this
            }
        }

    /**
     * Get bearer token, loading it from storage when not cached
     */
    override val accessToken: String?
        get() = token.let {
            // The raw stored token is prefixed on load, so a non-empty result starts with "bearer
            // ".
            if (!it.isNullOrEmpty()) it
            else store.getString("ugYZDT", null).run {
                setBearerToken(this)
                token
            }
        }

    /**
     * Time saved by [markPushTime]
     */
    override val pushTime: Long
        get() = prefs.getLong("PnYi3t", 0)

    /**
     * Save current time as push time
     */
    override fun markPushTime() {
        prefs.edit().putLong("PnYi3t", System.currentTimeMillis()).apply()
    }

    /**
     * Get number of days passed since last update
     */
    override val daysSinceLastUpdate: Long
        get() {

            val lastSyncTime = prefs.getLong("&Z/)H6q{", 0)
            // Compares whole day numbers since the epoch in UTC, e.g. 23:00 yesterday and 01:00
            // today give 1; with no saved time it returns days since the epoch.
            return System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS -
                    lastSyncTime / DateUtils.DAY_IN_MILLIS
        }

    /**
     * Mark last update time
     */
    override fun markLastUpdate() {
        prefs.edit().putLong("&Z/)H6q{", System.currentTimeMillis()).apply()
    }

    /**
     * Time when last check was run
     */
    override val lastCheckTime: Long
        get() = prefs.getLong("E4Q6Eq", 0)

    /**
     * Save time when last check was run
     */
    override fun markCheckTime() {
        prefs.edit().putLong("E4Q6Eq", System.currentTimeMillis()).apply()
    }

    /**
     * Time when last data download was run
     */
    override val syncTime: Long
        get() = prefs.getLong("ugYZDT", 0)

    /**
     * Save last sync time, and download time when [isDownload] is set
     */
    private fun saveSyncTime(isDownload: Boolean) {

        val t = System.currentTimeMillis()
        prefs.edit().run {

            putLong("buJkHm", t)
            if (isDownload)
                putLong("ugYZDT", t)

            apply()
        }
    }

    /**
     * Current push token
     */
    override val pushToken: String
        get() = prefs.getString("P7YF3v", "") ?: ""


    /**
     * Whether a user is signed in (an access token is held)
     */
    val isLoggedIn: Boolean
        get() = !accessToken.isNullOrEmpty()

    /**
     * Mark whether the saved push token has reached the server
     */
    fun setPushTokenSent(sent: Boolean) {
        prefs.edit().putBoolean("P8Yi3s", sent).apply()
    }

    companion object {}

    init {
        // The first-run flag is written only when it is absent.
        if (!prefs.getBoolean("HYQaEu", false))
            markFirstRun(context)

        // A set region flag forces the US locale and ignores any saved culture name.
        if (prefs.getBoolean("XuYurQ", false)) {
            Culture.instance.locale = Regions.usRegion
        }
        else {
            val cultureName = prefs.getString("culture", null)
            // A saved name is used only if it is non-empty, shorter than 4 characters and does not
            // start with a digit, e.g. "ru" but not "1ab".
            if (!cultureName.isNullOrEmpty() && !cultureName[0].isDigit() && cultureName.length < 4)
                Culture.instance.locale = cultureName
        }

        val androidId = prefs.getString("GgYF45", null)
        // The value is computed only while absent and stays until clearSecrets or logout removes
        // it.
        if (androidId.isNullOrEmpty())
            saveAndroidId(context)
    }

    /**
     * Save hashed Android ID to preferences
     * @param context Android context
     */
    private fun saveAndroidId(context: Context): String {

        // Only a hash of the Android ID is stored.
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val hash = HashUtils.hash(id)
        prefs.edit().putString("GgYF45", hash).apply()

        return hash
    }

}
