/*
 * Converts AddFeedBackRequest to and from a JSON object whose keys are capitalized, such as Text
 * and Rate. parse walks the object key by key, and parseField sets the matching property and
 * ignores keys it does not know. serialize writes only the properties that are not null, so an
 * unset property produces no key at all. Strings and integers are read and written as plain JSON
 * scalars.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `AddFeedBackRequest$$JsonObjectMapper` : JsonMapper<AddFeedBackRequest>() {
    override fun parse(parser: JsonParser) : AddFeedBackRequest? {
        val instance = AddFeedBackRequest()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Input that is not an object gives null rather than an empty request.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // Skips any nested value, including one under an unknown key, so the loop goes on at
            // the next key.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: AddFeedBackRequest, fieldName: String, parser: JsonParser) {
        if ("AboutLogin" == fieldName) {
            // With a null default, JSON null gives null here rather than a string.
            instance.aboutLogin = parser.getValueAsString(null)
        } else if ("Culture" == fieldName) {
            instance.culture = parser.getValueAsString(null)
        } else if ("DeletePrevios" == fieldName) {
            // Example: "DeletePrevios": 1 gives 1, and null gives null; a value Jackson cannot
            // coerce to an int gives 0.
            instance.deletePrevios = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsInt else null
        } else if ("Rate" == fieldName) {
            instance.rate = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsInt else null
        } else if ("Tag" == fieldName) {
            instance.tag = parser.getValueAsString(null)
        } else if ("Text" == fieldName) {
            instance.text = parser.getValueAsString(null)
        }
    }

    /**
     * Keys are written in a fixed order whatever order they were read in.
     */
    override fun serialize(instance: AddFeedBackRequest, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) jsonGenerator.writeStartObject()
        if (instance.aboutLogin != null) {
            jsonGenerator.writeStringField("AboutLogin", instance.aboutLogin)
        }
        if (instance.culture != null) {
            jsonGenerator.writeStringField("Culture", instance.culture)
        }
        if (instance.deletePrevios != null) {
            jsonGenerator.writeNumberField("DeletePrevios", instance.deletePrevios!!)
        }
        if (instance.rate != null) {
            jsonGenerator.writeNumberField("Rate", instance.rate!!)
        }
        if (instance.tag != null) {
            jsonGenerator.writeStringField("Tag", instance.tag)
        }
        if (instance.text != null) {
            jsonGenerator.writeStringField("Text", instance.text)
        }
        if (writeStartAndEnd) jsonGenerator.writeEndObject()
    }
}
