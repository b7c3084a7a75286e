/*
 * Converts UserTag objects to and from JSON with Jackson streaming calls. parse walks the keys of
 * one object and lets parseField store each known value, skipping unknown keys and their nested
 * content. Numeric keys go through Jackson's numeric conversion. stamp is handed in both
 * directions to the Date TypeConverter from LoganSquare, which is looked up on first use and
 * cached in the companion object. serialize writes only non-null properties.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.typeconverters.TypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException
import java.util.Date

class `UserTag$$JsonObjectMapper` : JsonMapper<UserTag>()
{

	@Throws(IOException::class)
	override fun parse(jsonParser: JsonParser): UserTag? {
		val instance = UserTag()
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
	override fun parseField(instance: UserTag, fieldName: String, jsonParser: JsonParser): Unit {
		// userId and targetUserId are read as Long and type as Int, and each stays null only for
		// an explicit JSON null. stamp is the one key without that null check, so the converter
		// alone decides what a JSON null becomes.
		when {
			"id"              == fieldName -> { instance.id = jsonParser.getValueAsString(null) }
			"phone"           == fieldName -> { instance.phone = jsonParser.getValueAsString(null) }
			"phoneOriginal"   == fieldName -> { instance.phoneOriginal = jsonParser.getValueAsString(null) }
			"stamp"           == fieldName -> { instance.stamp = javaUtilDateTypeConverter!!.parse(jsonParser) }
			"tag"             == fieldName -> { instance.tag = jsonParser.getValueAsString(null) }
			"targetUserId"    == fieldName -> { instance.targetUserId = if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) null else jsonParser.getValueAsLong() }
			"type"            == fieldName -> { instance.type = if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) null else jsonParser.getValueAsInt() }
			"userId"          == fieldName -> { instance.userId = if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) null else jsonParser.getValueAsLong() }
		}
	}

	@Throws(IOException::class)
	override fun serialize(instance: UserTag, jsonGenerator: JsonGenerator, writeStartAndEndObject: Boolean): Unit {
		if (writeStartAndEndObject) { jsonGenerator.writeStartObject() }

		val id = instance.id
		if (id != null) { jsonGenerator.writeStringField("id", id) }
		val phone = instance.phone
		if (phone != null) { jsonGenerator.writeStringField("phone", phone) }
		val phoneOriginal = instance.phoneOriginal
		if (phoneOriginal != null) { jsonGenerator.writeStringField("phoneOriginal", phoneOriginal) }
		val stamp = instance.stamp
		// The converter writes the "stamp" key itself, because the true argument asks it to emit
		// the field name before the value.
		if (stamp != null) { javaUtilDateTypeConverter!!.serialize(stamp, "stamp", true, jsonGenerator) }
		val tag = instance.tag
		if (tag != null) { jsonGenerator.writeStringField("tag", tag) }
		val targetUserId = instance.targetUserId
		if (targetUserId != null) { jsonGenerator.writeNumberField("targetUserId", targetUserId) }
		val type = instance.type
		if (type != null) { jsonGenerator.writeNumberField("type", type) }
		val userId = instance.userId
		if (userId != null) { jsonGenerator.writeNumberField("userId", userId) }

		if (writeStartAndEndObject) { jsonGenerator.writeEndObject() }
	}


	/**
	 * Holds one converter reference that every use of this mapper shares.
	 */
	companion object {

		// Looked up lazily on first use
		private var javaUtilDateTypeConverter: TypeConverter<Date>? = null
			get() {
				// The first read calls typeConverterFor and stores the result, and later reads
				// reuse it; a null result would be looked up again on the next read.
				if (field == null) { field = LoganSquare.typeConverterFor(Date::class.java) }
				return field
			}

	}
}
