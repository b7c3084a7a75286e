/*
 * Maps BaseRequest to and from a JSON object with a single "Culture" key. parse ignores every
 * other key, stepping over nested values, and returns null when the input is not an object.
 * serialize leaves the key out when culture is null, so an empty request is written as {}.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `BaseRequest$$JsonObjectMapper` : JsonMapper<BaseRequest>() {
    override fun parse(jp: JsonParser): BaseRequest? {
        val modelInstance = BaseRequest()
        // The parser is advanced only when it has not yet read a token, so an already positioned
        // parser keeps its place.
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

    override fun parseField(modelInstance: BaseRequest?, fieldName: String, jp: JsonParser) {
        if ("Culture" == fieldName) {
            // A null or non-scalar Culture value leaves culture null. A number or boolean value is
            // stored as its text.
            modelInstance!!.culture = jp.getValueAsString(null)
        }
    }

    override fun serialize(modelInstance: BaseRequest, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if (modelInstance.culture != null) {
            jgen.writeStringField("Culture", modelInstance.culture)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
