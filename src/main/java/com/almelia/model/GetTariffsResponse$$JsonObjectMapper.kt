/*
 * Reads and writes GetTariffsResponse as a numeric code and a data array of ActiveTariff objects,
 * and recognises no other keys. The ActiveTariff mapper is obtained from LoganSquare when the
 * companion object is initialised and is used for every array element in both directions. Each
 * parse call returns a new instance, or null when the input does not start with an object.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `GetTariffsResponse$$JsonObjectMapper` constructor() : JsonMapper<GetTariffsResponse>() {

    companion object {
        private val activeTariffMapper: JsonMapper<ActiveTariff> = LoganSquare.mapperFor(ActiveTariff::class.java)
    }

    override fun parse(jsonParser: JsonParser): GetTariffsResponse? {
        var instance: GetTariffsResponse = GetTariffsResponse()

        // Advances only when no token is current, so the same method works on a fresh parser and
        // on one already placed on a value.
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

    override fun parseField(instance: GetTariffsResponse, fieldName: String?, jsonParser: JsonParser) {
        if ("code" == fieldName) {
            instance.code = if (jsonParser.getCurrentToken() === JsonToken.VALUE_NULL) null else jsonParser.getValueAsInt()
        } else if ("data" == fieldName) {
            if (jsonParser.getCurrentToken() === JsonToken.START_ARRAY) {
                val collection = ArrayList<ActiveTariff>()
                while (jsonParser.nextToken() !== JsonToken.END_ARRAY) {
                    // An empty array ends the loop at once and leaves an empty list. Each pass
                    // first moves to the next element, so the mapper starts reading on it.
                    collection.add(activeTariffMapper.parse(jsonParser))
                }
                instance.data = collection
            } else {
                instance.data = null
            }
        }
    }

    override fun serialize(`object`: GetTariffsResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.code?.let { code ->
            jsonGenerator.writeNumberField("code", `object`.code!!)
        }

        `object`.data?.let { dataList ->
            jsonGenerator.writeFieldName("data")
            jsonGenerator.writeStartArray()

            for (dataElement in `object`.data!!) {
                // parsed lists may hold nulls for non-object entries
                if (dataElement != null) {
                    // Passing true makes each element a complete object inside the array.
                    activeTariffMapper.serialize(dataElement, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
