/*
 * Reads and writes NameStat as a JSON object with the keys cnt and displayName. parse enters the
 * object, passes each key's value to parseField and skips nested values it leaves unread.
 * serialize writes only the non-null fields.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `NameStat$$JsonObjectMapper` : JsonMapper<NameStat>() {

    override fun parse(parser: JsonParser): NameStat? {
        var returnValue: NameStat?

        val instance = NameStat()
        // When this mapper is reached from an enclosing parse, the parser already points at the
        // value, so it is only advanced when no token is current.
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

    override fun parseField(instance: NameStat, fieldName: String?, parser: JsonParser) {
        when (fieldName) {
            "cnt" -> {
                // A JSON null keeps cnt null; a number, or a numeric string such as "4", becomes
                // 4.
                instance.cnt =
                    if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsInt
            }
            "displayName" -> {
                instance.displayName = parser.getValueAsString(null)
            }
        }
    }

    override fun serialize(
        `object`: NameStat, generator: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        // Passing false lets the caller supply the object's braces.
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }

        `object`.cnt?.let {
            generator.writeNumberField("cnt", it)
        }
        if (`object`.displayName != null) {
            generator.writeStringField("displayName", `object`.displayName)
        }

        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
