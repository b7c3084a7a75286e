/*
 * Converts TariffSubscriptionRequest objects to and from JSON with Jackson streaming calls. parse
 * creates an instance, so the constructor defaults apply, then walks the object's keys and passes
 * each value to parseField. parseField sets the property bound to that exact, case-sensitive key
 * and ignores any other key. serialize writes each non-null property under the same key and leaves
 * null ones out.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `TariffSubscriptionRequest$$JsonObjectMapper` : JsonMapper<TariffSubscriptionRequest>() 
{
	@Throws(IOException::class)
	override fun parse(jsonParser: JsonParser): TariffSubscriptionRequest? {
		val instance = TariffSubscriptionRequest()
		// A fresh parser has no current token yet, so advancing once puts it on the first token; a
		// parser a caller has already positioned is left where it is.
		if (jsonParser.getCurrentToken() === null) { jsonParser.nextToken() }
		// Any input other than an object gives null; skipChildren moves past a whole array so the
		// caller's parser stays in step.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren()
			return null
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			val fieldName = jsonParser.getCurrentName()
			jsonParser.nextToken()
			parseField(instance, fieldName, jsonParser)
			// If the value was an object or array that parseField did not consume, as under an
			// unknown key, this skips to its end so the next nextToken lands on the following key.
			jsonParser.skipChildren()
		}
		return instance
	}

	@Throws(IOException::class)
	override fun parseField(instance: TariffSubscriptionRequest, fieldName: String, jsonParser: JsonParser): Unit {
		when {
			"Culture"           == fieldName -> { instance.culture = jsonParser.getValueAsString(null) }
			"FailureUrl"        == fieldName -> { instance.failureUrl = jsonParser.getValueAsString(null) }
			"FailureUrlMethod"  == fieldName -> { instance.failureUrlMethod = jsonParser.getValueAsString(null) }
			"IsRecurrent"       == fieldName -> { instance.recurrent = if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) null else jsonParser.getValueAsBoolean() }
			"SuccessUrl"        == fieldName -> { instance.successUrl = jsonParser.getValueAsString(null) }
			"SuccessUrlMethod"  == fieldName -> { instance.successUrlMethod = jsonParser.getValueAsString(null) }
			"TariffName"        == fieldName -> { instance.tariffName = jsonParser.getValueAsString(null) }
		}
	}

	@Throws(IOException::class)
	override fun serialize(instance: TariffSubscriptionRequest, jsonGenerator: JsonGenerator, writeStartAndEndObject: Boolean): Unit {
		if (writeStartAndEndObject) { jsonGenerator.writeStartObject() }

		val culture = instance.culture
		if (culture != null) { jsonGenerator.writeStringField("Culture", culture) }
		val failureUrl = instance.failureUrl
		if (failureUrl != null) { jsonGenerator.writeStringField("FailureUrl", failureUrl) }
		val failureUrlMethod = instance.failureUrlMethod
		if (failureUrlMethod != null) { jsonGenerator.writeStringField("FailureUrlMethod", failureUrlMethod) }
		val recurrent = instance.recurrent
		if (recurrent != null) { jsonGenerator.writeBooleanField("IsRecurrent", recurrent) }
		val successUrl = instance.successUrl
		if (successUrl != null) { jsonGenerator.writeStringField("SuccessUrl", successUrl) }
		val successUrlMethod = instance.successUrlMethod
		if (successUrlMethod != null) { jsonGenerator.writeStringField("SuccessUrlMethod", successUrlMethod) }
		val tariffName = instance.tariffName
		if (tariffName != null) { jsonGenerator.writeStringField("TariffName", tariffName) }

		if (writeStartAndEndObject) { jsonGenerator.writeEndObject() }
	}
}
