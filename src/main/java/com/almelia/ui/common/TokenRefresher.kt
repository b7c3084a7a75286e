/*
 * Refreshes the access token one caller at a time. A shared mutex makes calls run one after
 * another. A token synced less than a second ago is reused; otherwise the saved refresh token goes
 * to the normal or forced endpoint, and the new pair is stored. A missing token or an
 * invalid-refresh-token code posts an event on the default EventBus and returns null.
 */
package com.almelia.ui.common

import com.almelia.events.InvalidRefreshTokenEvent
import com.almelia.model.RefreshTokenRequest
import com.almelia.network.ErrorCode
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.ApiService
import org.greenrobot.eventbus.EventBus
import unnamed.AuthSession

object TokenRefresher {
    /**
     * Created lazily and shared by all retrieveToken calls.
     */
    private val mutex: Mutex by lazy { Mutex() }

    suspend fun retrieveToken(api: ApiService, tokenStore: AuthSession, forced: Boolean): String? {
        mutex.withLock {
            return retrieveTokenInt(tokenStore, forced, api)
        }
    }

    private suspend fun retrieveTokenInt(tokenStore: AuthSession, forced: Boolean, api: ApiService): String? {
        // For example, syncTime 10000 and now 10800 gives 800 ms, so the cached token is returned
        // even when forced is true.
        val updated = tokenStore.syncTime
        val now = System.currentTimeMillis()
        // refreshed less than a second ago, reuse the cached token
        if (now - updated < 1000L) {
            return tokenStore.accessToken
        }
        val refreshToken: String? = tokenStore.savedRefreshToken
        if (refreshToken.isNullOrEmpty()) {
            postInvalidRefreshTokenEvent()
            return null
        }

        val req = RefreshTokenRequest().withTokens(refreshToken, tokenStore.androidId)

        val resp = if (!forced) api.refreshToken(req) else api.refreshTokenForced(req)
        if (resp.isSuccessful) {
            val data = resp.body()
            val code = data?.code
            if (code != null && ErrorCode.Success.code == code) {
                val newRefresh = data?.refreshToken
                if (newRefresh.isNullOrEmpty()) {
                    postInvalidRefreshTokenEvent()
                    return null
                }
                val newToken = data?.token
                if (newToken.isNullOrEmpty()) {
                    postInvalidRefreshTokenEvent()
                    return null
                }
                tokenStore.login(newToken, newRefresh)
                return newToken
            } else {
                // Other error codes and unsuccessful HTTP responses return null without posting an
                // event.
                if (ErrorCode.InvalidRefreshToken.code == code) {
                    postInvalidRefreshTokenEvent()
                }
            }
        }
        return null
    }

    fun postInvalidRefreshTokenEvent() {
        EventBus.getDefault().post(InvalidRefreshTokenEvent())
    }
}
