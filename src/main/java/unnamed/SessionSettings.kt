package unnamed

import com.almelia.model.ActiveTariff
import com.almelia.model.Tariff
import io.objectbox.BoxStore

/**
 * The account and session values that AuthSession keeps: tokens, server URL, agreement, tariff,
 * push token and the times of the last sync and check.
 */
interface SessionSettings {
    fun setBearerToken(s: String?)
    val apiUrl: String
    val isAgreed: Boolean
    val tariffActivatedAt: Long
    val userId: Long
    val isRecurrent: Boolean
    val isWarned: Boolean
    fun getTariff(store: BoxStore, forceReload: Boolean): Tariff?
    fun hasActiveTariff(store: BoxStore): Boolean
    fun setTariff(e: ActiveTariff?)
    fun resetRecurrent()
    fun setAgreed(v: Boolean)
    var cachedRefreshToken: String?
    fun setPushToken(pushToken: String?)
    val androidId: String
    fun clearSecrets()
    fun setApiUrl(s: String?)
    fun login(tokenString: String?, refreshToken: String?)
    fun logout()
    val savedRefreshToken: String?
    val accessToken: String?
    val pushTime: Long
    fun markPushTime()
    val daysSinceLastUpdate: Long
    fun markLastUpdate()
    val lastCheckTime: Long
    fun markCheckTime()
    val syncTime: Long
    val pushToken: String
}
