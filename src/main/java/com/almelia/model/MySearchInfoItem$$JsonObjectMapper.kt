/*
 * Maps MySearchInfoItem to and from JSON objects with the keys count, lastSearchDate and phone.
 * parse reads each key's value through parseField and skips nested structures it does not consume.
 * serialize emits only the non-null fields. Only these three properties take part; the item's
 * other properties are left untouched on both paths.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `MySearchInfoItem$$JsonObjectMapper` : JsonMapper<MySearchInfoItem>() {

    override fun parse(parser: JsonParser): MySearchInfoItem? {
        var returnValue: MySearchInfoItem?

        val instance = MySearchInfoItem()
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

    override fun parseField(instance: MySearchInfoItem, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "count" -> {
                // A JSON null yields a null count, not 0.
                instance.count = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsInt
            }
            "lastSearchDate" -> {
                // The date stays as raw text in lastSearchDateText, and nothing here converts it
                // to the Date property. A numeric value is kept as its digits.
                instance.lastSearchDateText = parser.getValueAsString(null)
            }
            "phone" -> {
                instance.phone = parser.getValueAsString(null)
            }
        }
    }

    override fun serialize(
        `object`: MySearchInfoItem, generator: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }

        `object`.count?.let {
            generator.writeNumberField("count", it)
        }
        // lastSearchDateText is written back under the JSON key lastSearchDate, so a parsed item
        // serializes with its original key.
        if (`object`.lastSearchDateText != null) {
            generator.writeStringField("lastSearchDate", `object`.lastSearchDateText)
        }
        if (`object`.phone != null) {
            generator.writeStringField("phone", `object`.phone)
        }

        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
