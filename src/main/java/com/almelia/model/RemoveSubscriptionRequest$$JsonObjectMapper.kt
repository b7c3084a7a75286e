/*
 * Maps a RemoveSubscriptionRequest to and from a JSON object keyed Culture, Environment, TariffId,
 * ProductId and UserId. parse checks for an object start, feeds each field to parseField, and
 * skips any nested value that was not read. serialize writes each field that is not null, so a
 * null field and a missing field produce the same output.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `RemoveSubscriptionRequest$$JsonObjectMapper` : JsonMapper<RemoveSubscriptionRequest>() {
    override fun parse(parser: JsonParser): RemoveSubscriptionRequest? {
        val instance = RemoveSubscriptionRequest()
        if (parser.currentToken == null) parser.nextToken()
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

    override fun parseField(instance: RemoveSubscriptionRequest, fieldName: String?, parser: JsonParser) {
        // valueAsLong reads a JSON null as 0, so this check keeps TariffId and UserId null
        // instead. For example, "TariffId": null leaves tariffId null, while "TariffId": 7 sets
        // 7L. Keys that are not listed are ignored.
        val isNull = parser.currentToken == JsonToken.VALUE_NULL
        when (fieldName) {
            "Culture" -> instance.culture = parser.getValueAsString(null)
            "Environment" -> instance.environment = parser.getValueAsString(null)
            "TariffId" -> instance.tariffId = if (isNull) null else parser.valueAsLong
            "ProductId" -> instance.productId = parser.getValueAsString(null)
            "UserId" -> instance.userId = if (isNull) null else parser.valueAsLong
        }
    }

    /**
     * With writeStartAndEnd false, the fields go into an object the caller has already opened;
     * otherwise they get their own braces. A null tariffId or userId writes no key at all.
     */
    override fun serialize(instance: RemoveSubscriptionRequest, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) generator.writeStartObject()
        instance.culture?.let { generator.writeStringField("Culture", it) }
        instance.environment?.let { generator.writeStringField("Environment", it) }
        instance.tariffId?.let { generator.writeNumberField("TariffId", it) }
        instance.productId?.let { generator.writeStringField("ProductId", it) }
        instance.userId?.let { generator.writeNumberField("UserId", it) }
        if (writeStartAndEnd) generator.writeEndObject()
    }
}
