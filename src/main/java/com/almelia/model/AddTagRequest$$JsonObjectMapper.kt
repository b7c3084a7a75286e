/*
 * Converts AddTagRequest to and from a flat JSON object keyed Culture, Phone, Tag and Type. parse
 * checks that the input is an object, then hands each key and its value to parseField, which sets
 * the matching property and ignores unknown keys. serialize writes only the properties that are
 * not null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `AddTagRequest$$JsonObjectMapper` : JsonMapper<AddTagRequest>() {
    override fun parse(parser: JsonParser) : AddTagRequest? {
        val instance = AddTagRequest()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // JSON null or an array in place of the object gives null.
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

    override fun parseField(instance: AddTagRequest, fieldName: String, parser: JsonParser) {
        if ("Culture" == fieldName) {
            instance.culture = parser.getValueAsString(null)
        } else if ("Phone" == fieldName) {
            instance.phone = parser.getValueAsString(null)
        } else if ("Tag" == fieldName) {
            instance.tag = parser.getValueAsString(null)
        } else if ("Type" == fieldName) {
            // Type is a nullable Int: JSON null leaves it null, 3 gives 3, and a quoted "3" is
            // coerced to 3 by Jackson.
            instance.type = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsInt else null
        }
    }

    /**
     * With writeStartAndEnd false, the keys go into an object that the caller has already opened.
     */
    override fun serialize(instance: AddTagRequest, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) jsonGenerator.writeStartObject()
        if (instance.culture != null) {
            jsonGenerator.writeStringField("Culture", instance.culture)
        }
        if (instance.phone != null) {
            jsonGenerator.writeStringField("Phone", instance.phone)
        }
        if (instance.tag != null) {
            jsonGenerator.writeStringField("Tag", instance.tag)
        }
        if (instance.type != null) {
            jsonGenerator.writeNumberField("Type", instance.type!!)
        }
        if (writeStartAndEnd) jsonGenerator.writeEndObject()
    }
}
