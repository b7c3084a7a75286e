/*
 * Converts GetTagsResponse to and from JSON with a numeric code, a description string and a data
 * array of Tag objects. parseField reads the array by handing each element to the Tag mapper and
 * collecting what it returns; that mapper is fetched once from LoganSquare in the companion
 * object. serialize writes code, then the array element by element, then description, leaving out
 * whatever is null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `GetTagsResponse$$JsonObjectMapper` : JsonMapper<GetTagsResponse>() {

    companion object {
        private val tagMapper: JsonMapper<Tag> = LoganSquare.mapperFor(Tag::class.java)
    }

    override fun parse(jsonParser: JsonParser): GetTagsResponse? {
        var instance: GetTagsResponse = GetTagsResponse()

        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.getCurrentToken() !== JsonToken.START_OBJECT) {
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

    override fun parseField(instance: GetTagsResponse, fieldName: String?, jsonParser: JsonParser) {
        if ("code" == fieldName) {
            instance.code = if (jsonParser.getCurrentToken() === JsonToken.VALUE_NULL) null else jsonParser.getValueAsInt()
        } else if ("data" == fieldName) {
            // Only a real array yields a list: "data": [] gives an empty list, while "data": null
            // or any non-array value sets data to null. An object value is afterwards skipped by
            // parse.
            if (jsonParser.getCurrentToken() === JsonToken.START_ARRAY) {
                val collection = arrayListOf<Tag>()
                while (jsonParser.nextToken() !== JsonToken.END_ARRAY) {
                    // nextToken has just put the parser on the element's first token, which is
                    // where the Tag mapper starts reading. Its result is added even when it is
                    // null.
                    collection.add(tagMapper.parse(jsonParser))
                }
                instance.data = collection
            } else {
                instance.data = null
            }
        } else if ("description" == fieldName) {
            instance.description = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: GetTagsResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.code?.let { code ->
            jsonGenerator.writeNumberField("code", `object`.code!!)
        }

        `object`.data?.let { dataList ->
            jsonGenerator.writeFieldName("data")
            // An empty list still writes "data": [], so when it is read back it stays an empty
            // list rather than becoming null.
            jsonGenerator.writeStartArray()

            for (dataElement in `object`.data!!) {
                // parsed lists may hold nulls for non-object entries
                if (dataElement != null) {
                    tagMapper.serialize(dataElement, jsonGenerator, true)
                }
            }

            jsonGenerator.writeEndArray()
        }

        `object`.description?.let { description ->
            jsonGenerator.writeStringField("description", `object`.description)
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
