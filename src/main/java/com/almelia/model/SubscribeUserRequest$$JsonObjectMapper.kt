/*
 * Reads and writes a SubscribeUserRequest as a JSON object with the PurchaseToken and ProductId
 * keys. parse expects an object start, returns null for anything else, and passes each field to
 * parseField. serialize writes only the fields that are not null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `SubscribeUserRequest$$JsonObjectMapper` : JsonMapper<SubscribeUserRequest>() {
    override fun parse(parser: JsonParser): SubscribeUserRequest? {
        val instance = SubscribeUserRequest()
        if (parser.currentToken == null) parser.nextToken()
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // Steps over a nested value that parseField left unread, so the loop resumes at the
            // next field name.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: SubscribeUserRequest, fieldName: String?, parser: JsonParser) {
        // Unknown keys fall through, and a JSON null string gives null through
        // getValueAsString(null).
        when (fieldName) {
            "PurchaseToken" -> instance.purchaseToken = parser.getValueAsString(null)
            "ProductId" -> instance.productId = parser.getValueAsString(null)
        }
    }

    /**
     * writeStartAndEnd decides whether this call opens and closes the object itself or writes into
     * one the caller holds open.
     */
    override fun serialize(instance: SubscribeUserRequest, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) generator.writeStartObject()
        instance.purchaseToken?.let { generator.writeStringField("PurchaseToken", it) }
        instance.productId?.let { generator.writeStringField("ProductId", it) }
        if (writeStartAndEnd) generator.writeEndObject()
    }
}
