/*
 * Maps TokenData to and from JSON objects with Jackson streaming calls. For each key in turn,
 * parse advances to the value, lets parseField store it and skips any nested structure left
 * unread. Input that is not an object yields null. serialize writes the non-null properties in
 * alphabetical key order.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `TokenData$$JsonObjectMapper` : JsonMapper<TokenData>()
{
	@Throws(IOException::class)
	override fun parse(jsonParser: JsonParser): TokenData? {
		val instance = TokenData()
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
	override fun parseField(instance: TokenData, fieldName: String, jsonParser: JsonParser): Unit {
		// Keys match the property names exactly. String properties use getValueAsString(null), so
		// a JSON null or a nested object gives null. code uses getValueAsInt unless the token is
		// null, so "code": "abc" becomes 0.
		when {
			"code"          == fieldName -> { instance.code = if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) null else jsonParser.getValueAsInt() }
			"data"          == fieldName -> { instance.data = jsonParser.getValueAsString(null) }
			"description"   == fieldName -> { instance.description = jsonParser.getValueAsString(null) }
			"refreshToken"  == fieldName -> { instance.refreshToken = jsonParser.getValueAsString(null) }
			"token"         == fieldName -> { instance.token = jsonParser.getValueAsString(null) }
		}
	}

	@Throws(IOException::class)
	override fun serialize(instance: TokenData, jsonGenerator: JsonGenerator, writeStartAndEndObject: Boolean): Unit {
		// Braces are written only when asked, so the same call can also add these fields inside an
		// object the caller has already opened.
		if (writeStartAndEndObject) { jsonGenerator.writeStartObject() }

		val code = instance.code
		if (code != null) { jsonGenerator.writeNumberField("code", code) }
		val data = instance.data
		if (data != null) { jsonGenerator.writeStringField("data", data) }
		val description = instance.description
		if (description != null) { jsonGenerator.writeStringField("description", description) }
		val refreshToken = instance.refreshToken
		if (refreshToken != null) { jsonGenerator.writeStringField("refreshToken", refreshToken) }
		val token = instance.token
		if (token != null) { jsonGenerator.writeStringField("token", token) }

		if (writeStartAndEndObject) { jsonGenerator.writeEndObject() }
	}
}
