/*
 * Body for a push unsubscription. It carries only the culture and the device id, both under
 * capitalised JSON keys.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(
	fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY
)
class PushUnsubscribeRequest
{
    @JsonField(name = ["Culture"])
    public var culture: String? = null

    @JsonField(name = ["DeviceId"])
    public var deviceId: String? = null
}
