/*
 * Converts BanPhoneListResponse to and from JSON through Jackson's streaming parser and generator,
 * and passes each element of the data array to the BanPhoneData mapper that LoganSquare supplies.
 * parse checks for an opening object and then walks its fields one at a time. For each field it
 * calls parseField with the parser already on the value, then skips whatever that call left
 * unread. serialize writes only the non-null properties, always in the order code, data,
 * description.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `BanPhoneListResponse$$JsonObjectMapper` : JsonMapper<BanPhoneListResponse>() {
    companion object {
        /**
         * The element mapper is looked up once, when the companion is first initialized, and is
         * shared by parse and serialize for every entry of data.
         */
        private val banPhoneDataMapper = LoganSquare.mapperFor(BanPhoneData::class.java)
    }

    override fun parse(jp: JsonParser): BanPhoneListResponse? {
        val modelInstance = BanPhoneListResponse()
        // A fresh parser has no current token yet, so one advance puts it on the first token. A
        // parser handed in partway through a stream is left where it is.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Any value other than an object, such as a top-level array or a bare number, is skipped
        // whole and gives null instead of a partly filled instance.
        if (jp.currentToken !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(modelInstance, fieldName, jp)
            // This steps over an object or array value of a field that parseField ignores. For
            // scalars, and for data, which parseField has already read up to its END_ARRAY, it
            // does nothing.
            jp.skipChildren()
        }
        return modelInstance
    }

    override fun parseField(modelInstance: BanPhoneListResponse?, fieldName: String, jp: JsonParser) {
        if ("code" == fieldName) {
            // The null check matters because valueAsInt turns a JSON null into 0. With the check,
            // "code": null leaves code null.
            modelInstance!!.code = if (jp.currentToken === JsonToken.VALUE_NULL) null else jp.valueAsInt
        } else if ("data" == fieldName) {
            // A data value that is not an array, such as null or an object, sets data to null
            // instead of keeping any earlier list.
            if (jp.currentToken === JsonToken.START_ARRAY) {
                val newArray = ArrayList<BanPhoneData>()
                // Each nextToken moves onto the start of the next element, which the element
                // mapper reads up to its own end. An empty [] therefore gives an empty list, not
                // null.
                while (jp.nextToken() !== JsonToken.END_ARRAY) {
                    val entry = banPhoneDataMapper.parse(jp)
                    newArray.add(entry)
                }
                modelInstance!!.data = newArray
            } else {
                modelInstance!!.data = null
            }
        } else if ("description" == fieldName) {
            modelInstance!!.description = jp.getValueAsString(null)
        }
    }

    override fun serialize(modelInstance: BanPhoneListResponse, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        // When this is false, the caller has already opened the object and these fields are added
        // to it. When it is true, code = 200 with description = "ok" and null data produces
        // {"code":200,"description":"ok"}.
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if (modelInstance.code != null) {
            jgen.writeNumberField("code", modelInstance.code!!)
        }
        val data = modelInstance.data
        if (data != null) {
            jgen.writeFieldName("data")
            jgen.writeStartArray()
            for (entry in data) {
                // Null entries are dropped, so a list of three that holds one null is written as a
                // two-element array.
                if (entry != null) {
                    banPhoneDataMapper.serialize(entry, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if (modelInstance.description != null) {
            jgen.writeStringField("description", modelInstance.description)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
