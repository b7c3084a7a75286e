/*
 * Reads and writes DeleteTagRequest as a JSON object with the keys Culture and TagId. parse walks
 * the object key by key and lets parseField fill the instance. serialize leaves out any property
 * that is null, so a missing key and a null one both read back as null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DeleteTagRequest$$JsonObjectMapper` : JsonMapper<DeleteTagRequest>() {

    override fun parse(jsonParser: JsonParser): DeleteTagRequest? {
        val instance: DeleteTagRequest = DeleteTagRequest()

        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.getCurrentToken() !== JsonToken.START_OBJECT) {
            // When the input is an array, this skips to its closing bracket, which keeps the
            // parser in step for the caller. A scalar is left as it is.
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.getCurrentName()
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: DeleteTagRequest, fieldName: String?, jsonParser: JsonParser) {
        if ("Culture" == fieldName) {
            instance.culture = jsonParser.getValueAsString(null)
        } else if ("TagId" == fieldName) {
            // Null stays null. Any other value goes through getValueAsLong, which gives 0 for text
            // that is not a number.
            instance.tagId = if (jsonParser.getCurrentToken() === JsonToken.VALUE_NULL) null else jsonParser.valueAsLong
        }
    }

    override fun serialize(`object`: DeleteTagRequest, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.culture?.let { culture ->
            jsonGenerator.writeStringField("Culture", `object`.culture)
        }
        `object`.tagId?.let { tag ->
            jsonGenerator.writeNumberField("TagId", `object`.tagId!!)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
