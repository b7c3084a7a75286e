/*
 * Reads and writes PushUnsubscribeRequest JSON with just the "Culture" and "DeviceId" keys. It
 * uses the same token walk as the other mappers. Null properties are left out, and any other key
 * is skipped.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper

// LoganSquare looks this mapper up by its class name
class `PushUnsubscribeRequest$$JsonObjectMapper` : JsonMapper<PushUnsubscribeRequest>()
{
	override fun parse(jp: com.fasterxml.jackson.core.JsonParser): PushUnsubscribeRequest? {
		var instance: PushUnsubscribeRequest? = null
		if (jp.getCurrentToken() == null) {
			jp.nextToken()
		}
		// A non-object value gives null.
		if (jp.getCurrentToken() !== com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
			jp.skipChildren()
			return null
		}
		instance = PushUnsubscribeRequest()
		while (jp.nextToken() !== com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
			val fieldName = jp.getCurrentName()
			jp.nextToken()
			parseField(instance, fieldName, jp)
			// Skips the body of a nested value under a key that parseField ignored.
			jp.skipChildren()
		}
		return instance
	}

	override fun serialize(`object`: PushUnsubscribeRequest, jgen: com.fasterxml.jackson.core.JsonGenerator, writeStartAndEnd: Boolean) {
		if (writeStartAndEnd) {
			jgen.writeStartObject()
		}
		if ((`object`.culture != null)) {
			jgen.writeStringField("Culture", `object`.culture)
		}
		if ((`object`.deviceId != null)) {
			jgen.writeStringField("DeviceId", `object`.deviceId)
		}
		if (writeStartAndEnd) {
			jgen.writeEndObject()
		}
	}

	override fun parseField(instance: PushUnsubscribeRequest, fieldName: String?, jp: com.fasterxml.jackson.core.JsonParser) {
		// Key matching is case-sensitive, so "culture" would be ignored.
		if ("Culture".equals(fieldName)) {
			instance.culture = jp.getValueAsString(null)
		} else if ("DeviceId".equals(fieldName)) {
			instance.deviceId = jp.getValueAsString(null)
		}
	}
}
