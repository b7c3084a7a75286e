/*
 * Maps VerifyData to and from JSON using Jackson streaming calls. parse needs the parser to be at
 * an object start or just before one. It reads each key, moves to its value, lets parseField set
 * the matching property and skips any nested structure left unread. serialize writes only the
 * non-null properties, with statusCode under the key code, so parseField and serialize use the
 * same keys.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `VerifyData$$JsonObjectMapper` : JsonMapper<VerifyData>() 
{
	@Throws(IOException::class)
	override fun parse(jsonParser: JsonParser): VerifyData? {
		val instance = VerifyData()
		if (jsonParser.getCurrentToken() === null) { jsonParser.nextToken() }
		// For input such as [1,2] this skips the whole array and returns null, leaving the parser
		// on its closing bracket so a caller can continue.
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
	override fun parseField(instance: VerifyData, fieldName: String, jsonParser: JsonParser): Unit {
		// A scalar under a string key is kept as its text, so "data": 7 gives "7", while
		// statusCode becomes null only for an explicit JSON null.
		when {
			"code"          == fieldName -> { instance.statusCode   = if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) null else jsonParser.getValueAsInt() }
			"data"          == fieldName -> { instance.data         = jsonParser.getValueAsString(null) }
			"description"   == fieldName -> { instance.description  = jsonParser.getValueAsString(null) }
			"externalId"    == fieldName -> { instance.externalId   = jsonParser.getValueAsString(null) }
			"refreshToken"  == fieldName -> { instance.refreshToken = jsonParser.getValueAsString(null) }
			"token"         == fieldName -> { instance.token        = jsonParser.getValueAsString(null) }
		}
	}

	@Throws(IOException::class)
	override fun serialize(instance: VerifyData, jsonGenerator: JsonGenerator, writeStartAndEndObject: Boolean): Unit {
		if (writeStartAndEndObject) { jsonGenerator.writeStartObject() }

		val statusCode = instance.statusCode
		if (statusCode != null) { jsonGenerator.writeNumberField("code", statusCode) }
		val data = instance.data
		if (data != null) { jsonGenerator.writeStringField("data", data) }
		val description = instance.description
		if (description != null) { jsonGenerator.writeStringField("description", description) }
		val externalId = instance.externalId
		if (externalId != null) { jsonGenerator.writeStringField("externalId", externalId) }
		val refreshToken = instance.refreshToken
		if (refreshToken != null) { jsonGenerator.writeStringField("refreshToken", refreshToken) }
		val token = instance.token
		if (token != null) { jsonGenerator.writeStringField("token", token) }

		if (writeStartAndEndObject) { jsonGenerator.writeEndObject() }
	}
}
