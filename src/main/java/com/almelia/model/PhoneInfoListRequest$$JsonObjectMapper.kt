/*
 * Converts PhoneInfoListRequest to and from JSON whose keys are capitalised, while the Kotlin
 * properties are lower-case. parse and parseField follow the same token walk as the PhoneData
 * mapper, and PhoneList elements go through phoneListItemMapper. Keys missing from the input leave
 * the constructor defaults in place rather than null, so an empty object still yields NameOnly and
 * FromCache true.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `PhoneInfoListRequest$$JsonObjectMapper` : JsonMapper<PhoneInfoListRequest>() {
    /**
     * Returns null when the input is not an object; otherwise, keys that match none of the five
     * names are skipped.
     */
    override fun parse(jsonParser: JsonParser): PhoneInfoListRequest? {
        val instance = PhoneInfoListRequest()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    /**
     * FromCache is a non-null Boolean, so a JSON null there becomes false through valueAsBoolean.
     * RequestType and NameOnly check VALUE_NULL and keep null. A PhoneList value that is not an
     * array sets phoneList to null.
     */
    override fun parseField(instance: PhoneInfoListRequest, fieldName: String?, jsonParser: JsonParser) {
        when (fieldName) {
            "Culture" -> instance.culture = jsonParser.getValueAsString(null)
            "FromCache" -> instance.fromCache = jsonParser.valueAsBoolean
            "RequestType" -> instance.requestType = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
            "PhoneList" -> {
                if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                    val collection0 = ArrayList<PhoneListItem>()
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        collection0.add(phoneListItemMapper.parse(jsonParser))
                    }
                    instance.phoneList = collection0
                } else {
                    instance.phoneList = null
                }
            }
            "NameOnly" -> instance.nameOnly = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsBoolean
        }
    }

    override fun serialize(`object`: PhoneInfoListRequest, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.culture?.let { jsonGenerator.writeStringField("Culture", it) }
        // Written on every call, since fromCache cannot be null. The other four keys are omitted
        // when null, so a request with a null culture has no Culture key.
        jsonGenerator.writeBooleanField("FromCache", `object`.fromCache)
        `object`.requestType?.let { jsonGenerator.writeNumberField("RequestType", it) }
        `object`.phoneList?.let {
            jsonGenerator.writeFieldName("PhoneList")
            jsonGenerator.writeStartArray()
            for (item1 in `object`.phoneList ?: ArrayList()) {
                // Null list entries are dropped, so the written array can be shorter than the
                // list.
                if (item1 != null) {
                    phoneListItemMapper.serialize(item1, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        `object`.nameOnly?.let { jsonGenerator.writeBooleanField("NameOnly", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * Resolved once for the class and reused by every call.
         */
        private val phoneListItemMapper = LoganSquare.mapperFor(PhoneListItem::class.java)
    }
}
