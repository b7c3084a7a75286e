/*
 * Converts InitRequest to and from JSON with the Jackson streaming API for LoganSquare. parse
 * checks for an opening object, then walks each key, hands its value to parseField and skips any
 * nested value left unread. serialize writes only the non-null strings, under the capitalised keys
 * Phone, Culture and Captcha.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `InitRequest$$JsonObjectMapper` : JsonMapper<InitRequest>() {

    override fun parse(parser: JsonParser): InitRequest? {
        var returnValue: InitRequest?

        val instance = InitRequest()
        // A fresh parser has no current token yet; a parser that already sits on a token, as
        // inside an enclosing object, is not advanced.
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
                // Skips an unread object or array value so the loop resumes at the next key; on a
                // scalar value it does nothing.
                parser.skipChildren()
            }
            returnValue = instance
        }
        return returnValue
    }

    override fun parseField(instance: InitRequest, fieldName: String?, parser: JsonParser) {
        // Key matching is case-sensitive, so a lowercase phone key is ignored.
        when (fieldName) {
            "Captcha" -> {
                instance.captcha = parser.getValueAsString(null)
            }
            "Culture" -> {
                instance.culture = parser.getValueAsString(null)
            }
            "Phone" -> {
                instance.phone = parser.getValueAsString(null)
            }
        }
    }

    override fun serialize(
        `object`: InitRequest, generator: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }

        if (`object`.captcha != null) {
            generator.writeStringField("Captcha", `object`.captcha)
        }
        if (`object`.culture != null) {
            generator.writeStringField("Culture", `object`.culture)
        }
        if (`object`.phone != null) {
            generator.writeStringField("Phone", `object`.phone)
        }

        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
