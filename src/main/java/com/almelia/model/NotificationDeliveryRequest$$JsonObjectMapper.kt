/*
 * Converts NotificationDeliveryRequest to and from JSON with the keys Data and Token. The nested
 * Data object is handed, in both directions, to a shared mapper from the companion, while Token is
 * a plain string. parse walks the top-level object key by key, and serialize writes only the
 * non-null fields.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `NotificationDeliveryRequest$$JsonObjectMapper` : JsonMapper<NotificationDeliveryRequest>() {

    override fun parse(parser: JsonParser): NotificationDeliveryRequest? {
        var returnValue: NotificationDeliveryRequest?

        val instance = NotificationDeliveryRequest()
        val token: JsonToken? = parser.currentToken
            ?: // Usually the first call, initialize the parsing by getting the next token.
            parser.nextToken()
        if (token !== JsonToken.START_OBJECT) {
            parser.skipChildren()
            returnValue = null
        } else {
            while (parser.nextToken() !== JsonToken.END_OBJECT) {
                val fieldName = parser.currentName
                parser.nextToken()
                parseField(instance, fieldName, parser)
                parser.skipChildren()
            }
            returnValue = instance
        }
        return returnValue
    }

    override fun parseField(
        instance: NotificationDeliveryRequest, fieldName: String?, parser: JsonParser
    ) {
        when (fieldName) {
            "Data" -> {
                // The parser already sits on the value, so the nested mapper starts there. A JSON
                // null or a non-object value gives null data.
                instance.data = dataMapper.parse(parser)
            }
            "Token" -> {
                instance.token = parser.getValueAsString(null)
            }
        }
    }

    override fun serialize(
        `object`: NotificationDeliveryRequest, generator: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }

        if (`object`.data != null) {
            // The key is written first, and the nested mapper then writes a complete object with
            // its own braces.
            generator.writeFieldName("Data")
            dataMapper.serialize(`object`.data, generator, true)
        }
        if (`object`.token != null) {
            generator.writeStringField("Token", `object`.token)
        }

        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }

    companion object {
        /**
         * Resolved once per class load and reused for every Data value.
         */
        private val dataMapper: JsonMapper<Data> = LoganSquare.mapperFor(Data::class.java)
    }
}
