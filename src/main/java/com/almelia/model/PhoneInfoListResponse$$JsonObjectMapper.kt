/*
 * Converts PhoneInfoListResponse to and from JSON with Jackson's streaming parser and generator.
 * parse checks that the stream is at an object and creates an empty instance. For each key it
 * moves onto the value and hands it to parseField, which fills one property on an exact,
 * case-sensitive name match; other keys are skipped. The "limits" and "list" arrays are read
 * element by element with the Limit and PhoneData mappers in the companion. serialize writes only
 * non-null properties, so a null property is left out instead of being written as JSON null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare

// LoganSquare looks this mapper up by its class name
class `PhoneInfoListResponse$$JsonObjectMapper` : JsonMapper<PhoneInfoListResponse>()
{
    companion object
    {
        // The element mappers are looked up once, when the companion is initialised, and are then
        // shared by every parse and serialize call.
        private val phoneDataMapper: JsonMapper<PhoneData> = LoganSquare.mapperFor(PhoneData::class.java)
        private val limitMapper: JsonMapper<Limit> = LoganSquare.mapperFor(Limit::class.java)
    }

    @Throws(java.io.IOException::class, com.fasterxml.jackson.core.JsonParseException::class)
    override fun parse(jp: com.fasterxml.jackson.core.JsonParser): PhoneInfoListResponse? {
        var instance: PhoneInfoListResponse? = null
        // A parser that has not been read yet has no current token, so one step puts it on the
        // first token before the object check.
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // Any other value, such as a JSON null or an array, is skipped whole and gives null
        // instead of an exception.
        if (jp.getCurrentToken() !== com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        instance = PhoneInfoListResponse()
        // Each pass starts on a key token, and the loop ends at this object's closing brace.
        while (jp.nextToken() !== com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            // Steps from the key onto its value, so parseField sees the value token.
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // If parseField left a nested object or array unread because the key was unknown, this
            // jumps to its end so the next key is found. It does nothing for scalars or for arrays
            // already read to END_ARRAY.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(java.io.IOException::class, com.fasterxml.jackson.core.JsonParseException::class)
    override fun serialize(`object`: PhoneInfoListResponse, jgen: com.fasterxml.jackson.core.JsonGenerator, writeStartAndEnd: Boolean) {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if ((`object`.code != null)) {
            jgen.writeNumberField("code", `object`.code!!)
        }
        if ((`object`.description != null)) {
            jgen.writeStringField("description", `object`.description)
        }
        if ((`object`.limits != null)) {
            jgen.writeFieldName("limits")
            jgen.writeStartArray()
            // Null elements are dropped, so [a, null, b] is written as a two-element array.
            for (limitsElement in `object`.limits!!) {
                if (limitsElement != null) {
                    // true makes each element write its own braces.
                    limitMapper.serialize(limitsElement, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if ((`object`.list != null)) {
            jgen.writeFieldName("list")
            jgen.writeStartArray()
            for (listElement in `object`.list!!) {
                if (listElement != null) {
                    phoneDataMapper.serialize(listElement, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    @Throws(java.io.IOException::class)
    override fun parseField(instance: PhoneInfoListResponse, fieldName: String?, jp: com.fasterxml.jackson.core.JsonParser) {
        if ("code".equals(fieldName)) {
            // An explicit JSON null gives null. Any other value goes through getValueAsInt, so the
            // string "42" becomes 42 and text that is not a number becomes 0.
            instance.code = if (jp.getCurrentToken() === com.fasterxml.jackson.core.JsonToken.VALUE_NULL) null else jp.getValueAsInt()
        } else if ("description".equals(fieldName)) {
            // Gives null for a JSON null, and for an object or array.
            instance.description = jp.getValueAsString(null)
        } else if ("limits".equals(fieldName)) {
            // A value that is not an array, including null or an object, sets limits to null
            // instead of failing.
            if (jp.getCurrentToken() === com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
                var limitsList: java.util.ArrayList<Limit>? = java.util.ArrayList<Limit>()
                // Each element goes through limitMapper.parse, which returns null for an element
                // that is not an object. So [{...}, null] gives two entries, and the second one is
                // null.
                while (jp.nextToken() !== com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
                    limitsList!!.add(limitMapper.parse(jp))
                }
                // An empty array gives an empty list, not null, so [] and a missing key stay
                // distinct.
                instance.limits = limitsList!!
            } else {
                instance.limits = null
            }
        } else if ("list".equals(fieldName)) {
            // Handled the same way as "limits", but with phoneDataMapper for the elements.
            if (jp.getCurrentToken() === com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
                var phoneDataList: java.util.ArrayList<PhoneData>? = java.util.ArrayList<PhoneData>()
                while (jp.nextToken() !== com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
                    phoneDataList!!.add(phoneDataMapper.parse(jp))
                }
                instance.list = phoneDataList!!
            } else {
                instance.list = null
            }
        }
    }
}
