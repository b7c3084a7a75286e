/*
 * Converts Data to and from JSON through Jackson's streaming parser and generator, using the
 * capitalized keys EndDate, IgnoreOffset and StartDate. parse places the parser on an object and
 * hands each key to parseField, with the parser already on that key's value, and parseField sets
 * the matching property. serialize writes only the properties that are not null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Data$$JsonObjectMapper` : JsonMapper<Data>() {

    override fun parse(jsonParser: JsonParser): Data? {
        val instance: Data = Data()

        // A fresh parser has no current token yet, so it is advanced once. A parser already on a
        // value, as when this mapper reads a nested field, is left in place.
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

    override fun parseField(instance: Data, fieldName: String?, jsonParser: JsonParser) {
        if ("EndDate" == fieldName) {
            instance.endDate = jsonParser.getValueAsString(null)
        } else if ("IgnoreOffset" == fieldName) {
            // A JSON null keeps the property null, where getValueAsBoolean would have turned it
            // into false.
            instance.ignoreOffset = if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL)
                null
            else
                jsonParser.getValueAsBoolean()
        } else if ("StartDate" == fieldName) {
            instance.startDate = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: Data, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        `object`.endDate?.let { endDate ->
            jsonGenerator.writeStringField("EndDate", `object`.endDate)
        }

        `object`.ignoreOffset?.let { ignoreOffset ->
            jsonGenerator.writeBooleanField("IgnoreOffset", `object`.ignoreOffset!!)
        }

        `object`.startDate?.let { startDate ->
            jsonGenerator.writeStringField("StartDate", `object`.startDate)
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
