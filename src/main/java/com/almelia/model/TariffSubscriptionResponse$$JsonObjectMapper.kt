/*
 * Reads and writes TariffSubscriptionResponse as JSON through Jackson streaming calls. parse
 * builds an empty instance and steps through the object's keys. For each known key, parseField
 * fills the matching property; unknown keys are skipped along with any nested object or array.
 * serialize emits only non-null properties, so an instance whose properties are all null becomes
 * {} when braces are requested.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `TariffSubscriptionResponse$$JsonObjectMapper` : JsonMapper<TariffSubscriptionResponse>()
{
	@Throws(IOException::class)
	override fun parse(jsonParser: JsonParser): TariffSubscriptionResponse? {
		val instance = TariffSubscriptionResponse()
		if (jsonParser.getCurrentToken() === null) { jsonParser.nextToken() }
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren()
			return null
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			val fieldName = jsonParser.getCurrentName()
			jsonParser.nextToken()
			parseField(instance, fieldName, jsonParser)
			jsonParser.skipChildren()
		}
		return instance
	}

	@Throws(IOException::class)
	override fun parseField(instance: TariffSubscriptionResponse, fieldName: String, jsonParser: JsonParser): Unit {
		// Keys match exactly, and "code" fills statusCode. Only a JSON null leaves statusCode
		// null, since getValueAsInt turns text like "42" into 42 and anything it cannot convert
		// into 0.
		when {
			"code"          == fieldName -> { instance.statusCode = if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) null else jsonParser.getValueAsInt() }
			"description"   == fieldName -> { instance.description = jsonParser.getValueAsString(null) }
			"orderId"       == fieldName -> { instance.orderId = jsonParser.getValueAsString(null) }
			"redirectUrl"   == fieldName -> { instance.redirectUrl = jsonParser.getValueAsString(null) }
		}
	}

	@Throws(IOException::class)
	override fun serialize(instance: TariffSubscriptionResponse, jsonGenerator: JsonGenerator, writeStartAndEndObject: Boolean): Unit {
		if (writeStartAndEndObject) { jsonGenerator.writeStartObject() }

		val code = instance.statusCode
		// statusCode goes back out under "code", the same key parseField reads.
		if (code != null) { jsonGenerator.writeNumberField("code", code) }
		val description = instance.description
		if (description != null) { jsonGenerator.writeStringField("description", description) }
		val orderId = instance.orderId
		if (orderId != null) { jsonGenerator.writeStringField("orderId", orderId) }
		val redirectUrl = instance.redirectUrl
		if (redirectUrl != null) { jsonGenerator.writeStringField("redirectUrl", redirectUrl) }

		if (writeStartAndEndObject) { jsonGenerator.writeEndObject() }
	}
}
