/*
 * Maps BaseResponse to and from JSON with the keys code, data and description, where code is an
 * integer and the other two are strings. parse reads the fields of a top-level object and returns
 * null for anything else. serialize writes only the non-null properties, in that fixed order.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `BaseResponse$$JsonObjectMapper` : JsonMapper<BaseResponse>() {
    override fun parse(jp: JsonParser): BaseResponse? {
        val modelInstance = BaseResponse()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        if (jp.currentToken !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        // For each key the parser is moved onto its value before parseField runs. skipChildren
        // then moves past any object or array that was not consumed.
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(modelInstance, fieldName, jp)
            jp.skipChildren()
        }
        return modelInstance
    }

    override fun parseField(modelInstance: BaseResponse?, fieldName: String, jp: JsonParser) {
        if ("code" == fieldName) {
            // An explicit null stays null. A non-numeric string such as "abc" is read by
            // valueAsInt as 0.
            modelInstance!!.code = if (jp.currentToken === JsonToken.VALUE_NULL) null else jp.valueAsInt
        } else if ("data" == fieldName) {
            // The data payload is kept only as text. If the server sends an object here, data ends
            // up null.
            modelInstance!!.data = jp.getValueAsString(null)
        } else if ("description" == fieldName) {
            modelInstance!!.description = jp.getValueAsString(null)
        }
    }

    override fun serialize(modelInstance: BaseResponse, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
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
