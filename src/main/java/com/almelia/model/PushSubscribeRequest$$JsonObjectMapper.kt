/*
 * Reads and writes PushSubscribeRequest JSON using the capitalised keys Culture, DeviceId,
 * DeviceType, TimeOffset and Token. It walks tokens as the other mappers do. Properties that are
 * null are left out of the output, and keys outside this set are ignored when parsing.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper

// LoganSquare looks this mapper up by its class name
class `PushSubscribeRequest$$JsonObjectMapper` : JsonMapper<PushSubscribeRequest>()
{
	override fun parse(jp: com.fasterxml.jackson.core.JsonParser): PushSubscribeRequest? {
		var instance: PushSubscribeRequest? = null
		if (jp.getCurrentToken() == null) {
			jp.nextToken()
		}
		// Anything other than an object is skipped and gives null.
		if (jp.getCurrentToken() !== com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
			jp.skipChildren()
			return null
		}
		instance = PushSubscribeRequest()
		while (jp.nextToken() !== com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
			val fieldName = jp.getCurrentName()
			jp.nextToken()
			parseField(instance, fieldName, jp)
			// Moves past a nested object or array under a key that parseField does not match.
			jp.skipChildren()
		}
		return instance
	}

	override fun serialize(`object`: PushSubscribeRequest, jgen: com.fasterxml.jackson.core.JsonGenerator, writeStartAndEnd: Boolean) {
		if (writeStartAndEnd) {
			jgen.writeStartObject()
		}
		if ((`object`.culture != null)) {
			jgen.writeStringField("Culture", `object`.culture)
		}
		if ((`object`.deviceId != null)) {
			jgen.writeStringField("DeviceId", `object`.deviceId)
		}
		if ((`object`.deviceType != null)) {
			// DeviceType and TimeOffset are written as JSON numbers.
			jgen.writeNumberField("DeviceType", `object`.deviceType!!)
		}
		if ((`object`.timeOffset != null)) {
			jgen.writeNumberField("TimeOffset", `object`.timeOffset!!)
		}
		if ((`object`.token != null)) {
			jgen.writeStringField("Token", `object`.token)
		}
		if (writeStartAndEnd) {
			jgen.writeEndObject()
		}
	}

	override fun parseField(instance: PushSubscribeRequest, fieldName: String?, jp: com.fasterxml.jackson.core.JsonParser) {
		if ("Culture".equals(fieldName)) {
			instance.culture = jp.getValueAsString(null)
		} else if ("DeviceId".equals(fieldName)) {
			instance.deviceId = jp.getValueAsString(null)
		} else if ("DeviceType".equals(fieldName)) {
			// An explicit null stays null. Otherwise getValueAsInt coerces the value, so "2"
			// becomes 2 and text that is not a number becomes 0.
			instance.deviceType = if (jp.getCurrentToken() === com.fasterxml.jackson.core.JsonToken.VALUE_NULL) null else jp.getValueAsInt()
		} else if ("TimeOffset".equals(fieldName)) {
			// Handled the same way as DeviceType.
			instance.timeOffset = if (jp.getCurrentToken() === com.fasterxml.jackson.core.JsonToken.VALUE_NULL) null else jp.getValueAsInt()
		} else if ("Token".equals(fieldName)) {
			// Gives null for a JSON null.
			instance.token = jp.getValueAsString(null)
		}
	}
}
