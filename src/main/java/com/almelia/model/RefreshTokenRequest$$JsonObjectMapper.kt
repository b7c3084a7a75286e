/*
 * Reads and writes a RefreshTokenRequest as a JSON object with the RefreshToken and DeviceId keys,
 * using the Jackson streaming parser and generator. parse walks the object's fields and hands each
 * one to parseField. serialize writes only the fields that are not null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `RefreshTokenRequest$$JsonObjectMapper` : JsonMapper<RefreshTokenRequest>() {
    override fun parse(parser: JsonParser): RefreshTokenRequest? {
        val instance = RefreshTokenRequest()
        // A fresh parser has no current token yet, so it is advanced to the first one. Any value
        // other than an object start, such as a JSON null, is skipped and gives null.
        if (parser.currentToken == null) parser.nextToken()
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // skipChildren steps over a nested object or array that parseField did not read, so
            // the next loop step lands on a field name. After a plain value it does nothing.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: RefreshTokenRequest, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "RefreshToken" -> instance.refreshToken = parser.getValueAsString(null)
            "DeviceId" -> instance.deviceId = parser.getValueAsString(null)
        }
    }

    override fun serialize(instance: RefreshTokenRequest, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) generator.writeStartObject()
        instance.refreshToken?.let { generator.writeStringField("RefreshToken", it) }
        instance.deviceId?.let { generator.writeStringField("DeviceId", it) }
        if (writeStartAndEnd) generator.writeEndObject()
    }
}
