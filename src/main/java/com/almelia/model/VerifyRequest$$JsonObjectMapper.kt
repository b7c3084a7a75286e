/*
 * Converts VerifyRequest to and from JSON for LoganSquare with a streaming Jackson parser and
 * generator. parse walks the top-level object key by key and hands each value to parseField, which
 * fills one of four string properties. serialize writes the same four keys back and leaves out any
 * that are null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the "$$JsonObjectMapper" suffix of the model's class name
class `VerifyRequest$$JsonObjectMapper` : JsonMapper<VerifyRequest>() {
    override fun parse(jsonParser: JsonParser): VerifyRequest? {
        val instance = VerifyRequest()
        // A fresh parser has no current token yet, so it is advanced once to reach the opening
        // brace.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Input that is not an object, such as an array or a bare value, is skipped whole and
        // gives null instead of a partial instance.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Skips the rest of a nested object or array value so the loop resumes at the next
            // key; plain values are left as they are.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: VerifyRequest, fieldName: String?, jsonParser: JsonParser) {
        // Keys not listed here are ignored, and getValueAsString(null) gives null for values it
        // cannot turn into text.
        when (fieldName) {
            "Answer" -> instance.answer = jsonParser.getValueAsString(null)
            "Culture" -> instance.culture = jsonParser.getValueAsString(null)
            "DeviceId" -> instance.deviceId = jsonParser.getValueAsString(null)
            "Phone" -> instance.phone = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: VerifyRequest, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // Passing false lets a caller write these fields inside an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`.answer != null) {
            jsonGenerator.writeStringField("Answer", `object`.answer)
        }
        if (`object`.culture != null) {
            jsonGenerator.writeStringField("Culture", `object`.culture)
        }
        if (`object`.deviceId != null) {
            jsonGenerator.writeStringField("DeviceId", `object`.deviceId)
        }
        if (`object`.phone != null) {
            jsonGenerator.writeStringField("Phone", `object`.phone)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
