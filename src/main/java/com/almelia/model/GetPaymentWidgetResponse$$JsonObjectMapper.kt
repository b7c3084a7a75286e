/*
 * Reads and writes GetPaymentWidgetResponse, whose JSON holds a numeric code and two strings, data
 * and description. Each key in the object is passed to parseField with the parser already on its
 * value. Keys it does not know are skipped whole by the skipChildren call in parse. serialize
 * omits null properties, and with writeStartAndEnd false it adds the fields to an object the
 * caller has already opened.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `GetPaymentWidgetResponse$$JsonObjectMapper` : JsonMapper<GetPaymentWidgetResponse>() {

    override fun parse(jsonParser: JsonParser): GetPaymentWidgetResponse? {
        val instance: GetPaymentWidgetResponse = GetPaymentWidgetResponse()

        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.getCurrentToken() !== JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.getCurrentName()
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: GetPaymentWidgetResponse, fieldName: String?, jsonParser: JsonParser) {
        if ("code" == fieldName) {
            instance.code = if (jsonParser.getCurrentToken() === JsonToken.VALUE_NULL) null else jsonParser.getValueAsInt()
        } else if ("data" == fieldName) {
            // getValueAsString(null) returns null for a JSON null or for a nested object or array,
            // which parse then skips. For a number or boolean it returns the text form, so "data":
            // 5 becomes "5".
            instance.data = jsonParser.getValueAsString(null)
        } else if ("description" == fieldName) {
            instance.description = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: GetPaymentWidgetResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.code?.let { code ->
            jsonGenerator.writeNumberField("code", `object`.code!!)
        }
        `object`.data?.let { data ->
            jsonGenerator.writeStringField("data", `object`.data)
        }
        `object`.description?.let { description ->
            jsonGenerator.writeStringField("description", `object`.description)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
