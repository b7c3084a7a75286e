/*
 * Converts GetActiveTariffResponse to and from JSON that holds a numeric code and a nested data
 * object. The code is read directly, while data is handed to the ActiveTariff mapper, which is
 * fetched from LoganSquare once when the companion object is initialised and shared by all
 * instances. serialize skips null properties; for data, it writes the key before letting the
 * nested mapper write the whole object.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `GetActiveTariffResponse$$JsonObjectMapper` : JsonMapper<GetActiveTariffResponse>() {

    companion object {
        private val activeTariffMapper: JsonMapper<ActiveTariff> = LoganSquare.mapperFor(ActiveTariff::class.java)
    }

    override fun parse(jsonParser: JsonParser): GetActiveTariffResponse? {
        val instance: GetActiveTariffResponse = GetActiveTariffResponse()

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

    override fun parseField(instance: GetActiveTariffResponse, fieldName: String?, jsonParser: JsonParser) {
        if ("code" == fieldName) {
            // A JSON null leaves code null, while a value that getValueAsInt cannot read becomes
            // 0.
            instance.code = if (jsonParser.getCurrentToken() === JsonToken.VALUE_NULL) null else jsonParser.getValueAsInt()
        } else if ("data" == fieldName) {
            instance.data = activeTariffMapper.parse(jsonParser)
        }
    }

    override fun serialize(`object`: GetActiveTariffResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.code?.let { code ->
            jsonGenerator.writeNumberField("code", `object`.code!!)
        }

        `object`.data?.let { data ->
            jsonGenerator.writeFieldName("data")
            // Passing true makes the nested mapper emit the braces, since only the key has been
            // written here.
            activeTariffMapper.serialize(`object`.data, jsonGenerator, true)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
