/*
 * Reads and writes ActiveTariff as one flat JSON object that holds both its own keys and those of
 * its Tariff base. parse walks the object key by key, and parseField sets orderDate, isRecurrent
 * and userId here and hands every other key to the Tariff mapper. serialize writes the three own
 * keys, then lets the Tariff mapper add its keys into the same object. The Date converter is
 * fetched from LoganSquare on first use and cached in the companion.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.typeconverters.TypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.util.Date

class `ActiveTariff$$JsonObjectMapper` : JsonMapper<ActiveTariff>() {
    override fun parse(parser: JsonParser) : ActiveTariff? {
        val instance = ActiveTariff()
        // A parser that has read nothing yet has no current token, so one step moves it onto the
        // opening brace; a parser already placed on the value by an outer mapper is left where it
        // is.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // Anything other than an object, such as JSON null or an array, is skipped whole and gives
        // null instead of an empty instance.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // Skips the rest of an object or array value that parseField did not read, so the next
            // nextToken lands on a key; on a scalar value it does nothing.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: ActiveTariff, fieldName: String, parser: JsonParser) {
        if ("orderDate" == fieldName) {
            instance.orderDate = getDateConverter().parse(parser)
        } else if ("isRecurrent" == fieldName) {
            // JSON null keeps the property null; any other token goes through Jackson's boolean
            // coercion, so true gives true.
            instance.recurrent = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsBoolean else null
        } else if ("userId" == fieldName) {
            // Example: "userId": 42 gives 42L, and "userId": null gives null.
            instance.userId = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsLong else null
        } else {
            parentObjectMapper.parseField(instance, fieldName, parser)
        }
    }

    override fun serialize(instance: ActiveTariff, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) jsonGenerator.writeStartObject()
        // Null properties are left out, so after a round trip a missing key reads back as null.
        if (instance.orderDate != null) {
            getDateConverter().serialize(instance.orderDate, "orderDate", true, jsonGenerator)
        }
        if (instance.recurrent != null) {
            jsonGenerator.writeBooleanField("isRecurrent", instance.recurrent!!)
        }
        if (instance.userId != null) {
            jsonGenerator.writeNumberField("userId", instance.userId!!)
        }
        // Passing false makes the Tariff mapper write its keys into the object that is already
        // open, beside orderDate and the rest, not into a nested object.
        parentObjectMapper.serialize(instance, jsonGenerator, false)
        if (writeStartAndEnd) jsonGenerator.writeEndObject()
    }

    companion object {
        private var dateConverter : TypeConverter<Date>? = null
        private val parentObjectMapper = LoganSquare.mapperFor(Tariff::class.java)

        private fun getDateConverter() : TypeConverter<Date> {
            if (dateConverter == null) dateConverter = LoganSquare.typeConverterFor(Date::class.java)
            return dateConverter!!
        }
    }
}
