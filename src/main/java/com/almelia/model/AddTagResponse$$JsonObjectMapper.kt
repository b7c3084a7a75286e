/*
 * Converts AddTagResponse to and from a JSON object with a numeric code, a text description and a
 * nested data object. parseField reads the scalars directly and passes data to the Tag mapper,
 * which reads the whole nested object. serialize writes the data key name itself and then has the
 * Tag mapper write a complete nested object.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `AddTagResponse$$JsonObjectMapper` : JsonMapper<AddTagResponse>() {
    override fun parse(parser: JsonParser) : AddTagResponse? {
        val instance = AddTagResponse()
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

    override fun parseField(instance: AddTagResponse, fieldName: String, parser: JsonParser) {
        if ("code" == fieldName) {
            instance.code = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsInt else null
        } else if ("data" == fieldName) {
            // The Tag mapper reads up to the nested object's closing brace, so the skipChildren
            // that parse calls next does nothing; a value that is not an object, such as null,
            // gives null.
            instance.data = tagMapper.parse(parser)
        } else if ("description" == fieldName) {
            instance.description = parser.getValueAsString(null)
        }
    }

    override fun serialize(instance: AddTagResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) jsonGenerator.writeStartObject()
        if (instance.code != null) {
            jsonGenerator.writeNumberField("code", instance.code!!)
        }
        if (instance.data != null) {
            jsonGenerator.writeFieldName("data")
            // Passing true makes the Tag mapper write its own braces, so the tag nests under data.
            tagMapper.serialize(instance.data, jsonGenerator, true)
        }
        if (instance.description != null) {
            jsonGenerator.writeStringField("description", instance.description)
        }
        if (writeStartAndEnd) jsonGenerator.writeEndObject()
    }

    companion object {
        private val tagMapper = LoganSquare.mapperFor(Tag::class.java)
    }
}
