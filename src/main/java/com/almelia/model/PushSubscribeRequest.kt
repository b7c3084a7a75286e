/*
 * Body for a push subscription. It carries the culture, device id, token, device type and time
 * offset under capitalised JSON keys. Only the annotated properties are mapped.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(
	fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY
)
class PushSubscribeRequest
{
	@JsonField(name = ["Culture"])
	public var culture : String? = null

	@JsonField(name = ["DeviceId"])
	public var deviceId : String? = null

	@JsonField(name = ["Token"])
	public var token : String? = null

	@JsonField(name = ["DeviceType"])
	public var deviceType : Int? = null

	@JsonField(name = ["TimeOffset"])
	public var timeOffset : Int? = null
}
