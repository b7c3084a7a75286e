/*
 * Reads and writes Price JSON with keys that match the property names exactly. Every property is
 * nullable, so serialize writes only the ones that are set, and parseField leaves any missing key
 * as null. Nested objects or arrays under unknown keys are skipped after each field.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper

// LoganSquare looks this mapper up by its class name
class `Price$$JsonObjectMapper` : JsonMapper<Price>()
{
	override fun parse(jp: com.fasterxml.jackson.core.JsonParser): Price? {
		var instance: Price? = null
		if (jp.getCurrentToken() == null) {
			jp.nextToken()
		}
		// A non-object value, such as null or an array, gives null.
		if (jp.getCurrentToken() !== com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
			jp.skipChildren()
			return null
		}
		instance = Price()
		while (jp.nextToken() !== com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
			val fieldName = jp.getCurrentName()
			jp.nextToken()
			parseField(instance, fieldName, jp)
			// Skips the contents of any nested value under a key that parseField did not match.
			jp.skipChildren()
		}
		return instance
	}

	override fun serialize(`object`: Price, jgen: com.fasterxml.jackson.core.JsonGenerator, writeStartAndEnd: Boolean) {
		if (writeStartAndEnd) {
			jgen.writeStartObject()
		}
		if ((`object`.amount != null)) {
			// Writes the Float as a JSON number.
			jgen.writeNumberField("amount", `object`.amount!!)
		}
		if ((`object`.currency != null)) {
			jgen.writeStringField("currency", `object`.currency)
		}
		if ((`object`.description != null)) {
			jgen.writeStringField("description", `object`.description)
		}
		if ((`object`.id != null)) {
			jgen.writeNumberField("id", `object`.id!!)
		}
		if ((`object`.paymentSystem != null)) {
			jgen.writeNumberField("paymentSystem", `object`.paymentSystem!!)
		}
		if ((`object`.tariffId != null)) {
			jgen.writeNumberField("tariffId", `object`.tariffId!!)
		}
		if (writeStartAndEnd) {
			jgen.writeEndObject()
		}
	}

	override fun parseField(instance: Price, fieldName: String?, jp: com.fasterxml.jackson.core.JsonParser) {
		if ("amount".equals(fieldName)) {
			// The value is read as a double and then narrowed to Float, so digits beyond about
			// seven significant figures are lost. For example, 12345678.9 is stored as
			// 1.2345679E7. A JSON null stays null.
			instance.amount = if (jp.getCurrentToken() === com.fasterxml.jackson.core.JsonToken.VALUE_NULL) null else jp.getValueAsDouble().toFloat()
		} else if ("currency".equals(fieldName)) {
			instance.currency = jp.getValueAsString(null)
		} else if ("description".equals(fieldName)) {
			instance.description = jp.getValueAsString(null)
		} else if ("id".equals(fieldName)) {
			// An explicit null stays null. Other values are coerced by getValueAsInt, so "7"
			// becomes 7 and text that is not a number becomes 0.
			instance.id = if (jp.getCurrentToken() === com.fasterxml.jackson.core.JsonToken.VALUE_NULL) null else jp.getValueAsInt()
		} else if ("paymentSystem".equals(fieldName)) {
			instance.paymentSystem = if (jp.getCurrentToken() === com.fasterxml.jackson.core.JsonToken.VALUE_NULL) null else jp.getValueAsInt()
		} else if ("tariffId".equals(fieldName)) {
			instance.tariffId = if (jp.getCurrentToken() === com.fasterxml.jackson.core.JsonToken.VALUE_NULL) null else jp.getValueAsInt()
		}
	}
}
