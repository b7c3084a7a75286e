/*
 * Maps a Tag to and from a JSON object with the id, tag and type keys; Tag's property names are
 * the keys. parse reads an object field by field through parseField. serialize leaves out null
 * fields.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Tag$$JsonObjectMapper` : JsonMapper<Tag>() {
    override fun parse(parser: JsonParser): Tag? {
        val instance = Tag()
        // Moves a fresh parser onto its first token. A value that is not an object, such as null
        // or an array, is skipped whole and gives null.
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
            // Skips any nested value left unread by parseField, such as an object under an unknown
            // key.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Tag, fieldName: String?, parser: JsonParser) {
        // The numeric readers would turn a JSON null into 0, so the null check keeps id and type
        // null. For example, "type": null leaves type null, while "type": 2 sets 2.
        val isNull = parser.currentToken == JsonToken.VALUE_NULL
        when (fieldName) {
            "id" -> instance.id = if (isNull) null else parser.valueAsLong
            "tag" -> instance.tag = parser.getValueAsString(null)
            "type" -> instance.type = if (isNull) null else parser.valueAsInt
        }
    }

    /**
     * A null id, tag or type writes no key, so the output can be an empty object.
     */
    override fun serialize(instance: Tag, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) generator.writeStartObject()
        instance.id?.let { generator.writeNumberField("id", it) }
        instance.tag?.let { generator.writeStringField("tag", it) }
        instance.type?.let { generator.writeNumberField("type", it) }
        if (writeStartAndEnd) generator.writeEndObject()
    }
}
