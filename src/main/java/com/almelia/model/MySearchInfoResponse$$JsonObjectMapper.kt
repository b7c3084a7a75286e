/*
 * Converts MySearchInfoResponse, which holds a code, a description and a list of MySearchInfoItem,
 * to and from JSON. parse and serialize handle the top-level object themselves and pass each list
 * element to the item mapper held in the companion, so item keys and rules come from that mapper.
 * The outer loop relies on parseField leaving the parser on the last token of each value it reads.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `MySearchInfoResponse$$JsonObjectMapper` : JsonMapper<MySearchInfoResponse>() {

    override fun parse(parser: JsonParser): MySearchInfoResponse? {
        var returnValue: MySearchInfoResponse?

        val instance = MySearchInfoResponse()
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
        instance: MySearchInfoResponse,
        fieldName: String?,
        parser: JsonParser
    ) {
        when (fieldName) {
            "code" -> {
                instance.code = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsInt
            }
            "data" -> {
                // Only an array fills data. A JSON null or an object gives null, and an object is
                // then skipped by the caller's skipChildren.
                if (parser.currentToken === JsonToken.START_ARRAY) {
                    val collection = ArrayList<MySearchInfoItem>()
                    // Each nextToken lands on an element's first token, which the item mapper
                    // takes as its start without advancing. An empty array [] gives an empty list,
                    // not null.
                    while (parser.nextToken() !== JsonToken.END_ARRAY) {
                        collection.add(searchInfoItemMapper.parse(parser))
                    }
                    instance.data = collection
                } else {
                    instance.data = null
                }
            }
            "description" -> {
                instance.description = parser.getValueAsString(null)
            }
        }
    }

    override fun serialize(
        `object`: MySearchInfoResponse, generator: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }

        `object`.code?.let {
            generator.writeNumberField("code", it)
        }

        `object`.data?.let { data ->
            generator.writeFieldName("data")
            generator.writeStartArray()

            // Null entries in the list are left out, so the written array can be shorter than
            // data.
            for (object2: MySearchInfoItem? in data) {
                if (object2 != null) {
                    searchInfoItemMapper.serialize(object2, generator, true)
                }
            }

            generator.writeEndArray()
        }

        if (`object`.description != null) {
            generator.writeStringField("description", `object`.description)
        }

        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once when the class loads and shared by every parse and serialize call.
         */
        private val searchInfoItemMapper: JsonMapper<MySearchInfoItem> = LoganSquare.mapperFor(
            MySearchInfoItem::class.java
        )
    }
}
