/*
 * A request body with a refresh token and a device id. ANNOTATIONS_ONLY limits the JSON to the two
 * @JsonField properties.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class RefreshTokenRequest {
    @JsonField(name = ["RefreshToken"])
    var refreshToken: String? = null

    @JsonField(name = ["DeviceId"])
    var deviceId: String? = null

    /**
     * Sets both fields on this same instance and returns it for chaining. Null arguments are kept
     * and later left out of the JSON.
     */
    fun withTokens(refreshToken: String?, deviceId: String?): RefreshTokenRequest {
        this.refreshToken = refreshToken
        this.deviceId = deviceId
        return this
    }
}
