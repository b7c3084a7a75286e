/*
 * Wraps ApiService.getPhoneInfo with a single token-refresh retry.
 */
package com.almelia.calls_receiver

import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.ui.common.TokenRefresher
import retrofit2.Response
import unnamed.ApiService
import unnamed.AuthSession

// On 401 the token is refreshed and the request is sent once more
suspend fun ApiService.getPhoneInfoOnCall(sessionStorage: AuthSession, phoneRequest: PhoneRequest): Response<PhoneData> {
    var res = getPhoneInfo(phoneRequest);

    if (res.code() == 401) {
        val token = TokenRefresher.retrieveToken(this, sessionStorage, true)

        // If the refresh yields null, the original 401 response is returned unchanged.
        if (token != null) {
            res = getPhoneInfo(phoneRequest)
        }
    }

    return res
}
