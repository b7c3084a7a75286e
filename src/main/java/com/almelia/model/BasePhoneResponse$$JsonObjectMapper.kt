/*
 * Maps BasePhoneResponse to and from JSON, with code read as an integer and data and description
 * read as strings. parse walks the fields of a top-level object and returns null for any other
 * input. serialize writes only the non-null properties, in the order code, data, description.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `BasePhoneResponse$$JsonObjectMapper` : JsonMapper<BasePhoneResponse>() {
    override fun parse(jp: JsonParser): BasePhoneResponse? {
        val modelInstance = BasePhoneResponse()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        if (jp.currentToken !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(modelInstance, fieldName, jp)
            jp.skipChildren()
        }
        return modelInstance
    }

    override fun parseField(modelInstance: BasePhoneResponse?, fieldName: String, jp: JsonParser) {
        if ("code" == fieldName) {
            // The VALUE_NULL check keeps a JSON null from being turned into 0 by valueAsInt.
            modelInstance!!.code = if (jp.currentToken === JsonToken.VALUE_NULL) null else jp.valueAsInt
        } else if ("data" == fieldName) {
            // A numeric or boolean data value is kept as its text, for example 42 becomes "42". An
            // object or array gives null, and the skipChildren call in parse then steps over its
            // contents.
            modelInstance!!.data = jp.getValueAsString(null)
        } else if ("description" == fieldName) {
            modelInstance!!.description = jp.getValueAsString(null)
        }
    }

    override fun serialize(modelInstance: BasePhoneResponse, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        // When writeStartAndEnd is false, the fields are written into an object the caller has
        // already opened.
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if (modelInstance.code != null) {
            jgen.writeNumberField("code", modelInstance.code!!)
        }
        if (modelInstance.data != null) {
            jgen.writeStringField("data", modelInstance.data)
        }
        if (modelInstance.description != null) {
            jgen.writeStringField("description", modelInstance.description)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
