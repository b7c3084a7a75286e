/*
 * Maps UserTagsResponse, whose "data" key holds an array of UserTag objects, to and from JSON.
 * parseField turns that array into a list by calling the UserTag mapper once per element.
 * serialize writes the list back element by element through the same mapper, with code and
 * description as plain fields.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `UserTagsResponse$$JsonObjectMapper` : JsonMapper<UserTagsResponse>()
{
	@Throws(IOException::class)
	override fun parse(jsonParser: JsonParser): UserTagsResponse? {
		val instance = UserTagsResponse()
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
	override fun parseField(instance: UserTagsResponse, fieldName: String, jsonParser: JsonParser): Unit {
		when {
			"code"          == fieldName -> { instance.statusCode = if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) null else jsonParser.getValueAsInt() }
			"data"          == fieldName -> {
				if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
					val collection = ArrayList<UserTag>()
					var collection1 = collection

					while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
						// The UserTag mapper returns null for an element that is not an object, so
						// [5, {"id":"a"}] yields a list holding null and then one tag.
						val item = userTagMapper.parse(jsonParser)
						collection1.add(item)
					}

					instance.data = collection1
				} else
				{
					// A data value that is not an array, such as null or an object, leaves data
					// null; the skipChildren in parse then skips an object value.
					instance.data = null
				}
			}
			"description"   == fieldName -> { instance.description = jsonParser.getValueAsString(null) }
		}
	}

	@Throws(IOException::class)
	override fun serialize(instance: UserTagsResponse, jsonGenerator: JsonGenerator, writeStartAndEndObject: Boolean): Unit {
		if (writeStartAndEndObject) { jsonGenerator.writeStartObject() }

		val code = instance.statusCode
		if (code != null) { jsonGenerator.writeNumberField("code", code) }
		val list = instance.data
		if (list != null) {
			jsonGenerator.writeFieldName("data")
			jsonGenerator.writeStartArray()
			for (`object` in list) {
				// Null elements are dropped on output, so that [5, {...}] list is written back as
				// one object; an empty list still writes [].
				if (`object` != null) { userTagMapper.serialize(`object`, jsonGenerator, true) }
			}
			jsonGenerator.writeEndArray()
		}
		val description = instance.description
		if (description != null) { jsonGenerator.writeStringField("description", description) }

		if (writeStartAndEndObject) { jsonGenerator.writeEndObject() }
	}


	companion object {

		/**
		 * Fetched once when the companion is initialised and shared by parse and serialize.
		 */
		private val userTagMapper = LoganSquare.mapperFor(UserTag::class.java)

	}
}
