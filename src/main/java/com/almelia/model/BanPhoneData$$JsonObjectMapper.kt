/*
 * Converts BanPhoneData to and from a JSON object with phone, reason and banType keys. parse
 * requires an object, reads each value through parseField, which ignores unknown keys, and then
 * skips any nested value. serialize writes only the properties that are not null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `BanPhoneData$$JsonObjectMapper` : JsonMapper<BanPhoneData>() {
    override fun parse(parser: JsonParser) : BanPhoneData? {
        val instance = BanPhoneData()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: BanPhoneData, fieldName: String, parser: JsonParser) {
        if ("banType" == fieldName) {
            // JSON null leaves banType null; a number such as 2 is read as 2.
            instance.banType = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsInt else null
        } else if ("phone" == fieldName) {
            instance.phone = parser.getValueAsString(null)
        } else if ("reason" == fieldName) {
            instance.reason = parser.getValueAsString(null)
        }
    }

    /**
     * Keys come out in the order banType, phone, reason whatever order they were read in; with
     * writeStartAndEnd false they go into an object the caller has opened.
     */
    override fun serialize(instance: BanPhoneData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) jsonGenerator.writeStartObject()
        if (instance.banType != null) {
            jsonGenerator.writeNumberField("banType", instance.banType!!)
        }
        if (instance.phone != null) {
            jsonGenerator.writeStringField("phone", instance.phone)
        }
        if (instance.reason != null) {
            jsonGenerator.writeStringField("reason", instance.reason)
        }
        if (writeStartAndEnd) jsonGenerator.writeEndObject()
    }
}
