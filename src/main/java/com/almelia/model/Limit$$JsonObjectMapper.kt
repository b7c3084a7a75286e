/*
 * Reads and writes Limit as a flat JSON object of four integers: day, eventType, id and month.
 * parse positions the parser on an opening object and loops key by key through parseField,
 * skipping nested values it does not read. serialize writes each non-null integer in that
 * alphabetical order, so a null field becomes an absent key rather than a JSON null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Limit$$JsonObjectMapper` : JsonMapper<Limit>() {

    override fun parse(parser: JsonParser): Limit? {
        var returnValue: Limit?

        val instance = Limit()
        val token: JsonToken? = parser.currentToken
            ?: // Usually the first call, initialize the parsing by getting the next token.
            parser.nextToken()
        // A non-object input, for example a bare number, returns null instead of a partly filled
        // Limit.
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

    override fun parseField(instance: Limit, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "day" -> {
                // An explicit JSON null keeps the field null rather than 0; other tokens go
                // through valueAsInt, so a quoted "12" becomes 12.
                instance.day = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsInt
            }
            "eventType" -> {
                instance.eventType =
                    if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsInt
            }
            "id" -> {
                instance.id = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsInt
            }
            "month" -> {
                instance.month = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsInt
            }
        }
    }

    override fun serialize(
        `object`: Limit, generator: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        // With false, the caller owns the surrounding braces and can merge these fields into its
        // own object.
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }

        `object`.day?.let {
            generator.writeNumberField("day", it)
        }
        `object`.eventType?.let {
            generator.writeNumberField("eventType", it)
        }
        `object`.id?.let {
            generator.writeNumberField("id", it)
        }
        `object`.month?.let {
            generator.writeNumberField("month", it)
        }

        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
