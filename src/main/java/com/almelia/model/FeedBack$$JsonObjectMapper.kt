/*
 * Maps FeedBack to and from a JSON object whose keys are the property names. parse moves the
 * parser onto the object and passes each key to parseField, where the numeric keys keep a JSON
 * null as null. The stamp key goes to whichever Date converter LoganSquare holds; it is looked up
 * once and kept in the companion object for every instance of this mapper. serialize writes only
 * the properties that are set and uses the same converter for stamp.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.typeconverters.TypeConverter
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.util.Date

class `FeedBack$$JsonObjectMapper` : JsonMapper<FeedBack>() {

    companion object {
        /**
         * Starts empty and is filled by getJavaUtilDateTypeConverter on first need. After that,
         * every parse and serialize call on any instance reuses it.
         */
        private var javaUtilDateTypeConverter: TypeConverter<Date>? = null

        private fun getJavaUtilDateTypeConverter(): TypeConverter<Date> {
            if (javaUtilDateTypeConverter == null) {
                javaUtilDateTypeConverter = LoganSquare.typeConverterFor(Date::class.java)
            }
            return javaUtilDateTypeConverter!!
        }
    }

    override fun parse(jsonParser: JsonParser): FeedBack? {
        var instance: FeedBack = FeedBack()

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
            // Consumes an object or array value left unread, for example one under a key
            // parseField does not list, so that nextToken reaches the next key.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: FeedBack, fieldName: String?, jsonParser: JsonParser) {
        if ("data" == fieldName) {
            instance.data = jsonParser.getValueAsString(null)
        } else if ("id" == fieldName) {
            instance.id = jsonParser.getValueAsString(null)
        } else if ("rate" == fieldName) {
            // getValueAsInt gives 0 for values it cannot convert, so only an explicit JSON null
            // leaves rate null.
            instance.rate = if (jsonParser.getCurrentToken() === JsonToken.VALUE_NULL) null else jsonParser.getValueAsInt()
        } else if ("stamp" == fieldName) {
            // Unlike the number fields, a JSON null is passed to the converter too, so how it is
            // read depends on that converter.
            instance.stamp = getJavaUtilDateTypeConverter().parse(jsonParser)
        } else if ("status" == fieldName) {
            instance.status = if (jsonParser.getCurrentToken() === JsonToken.VALUE_NULL) null else jsonParser.getValueAsInt()
        } else if ("targetUserId" == fieldName) {
            instance.targetUserId = if (jsonParser.getCurrentToken() === JsonToken.VALUE_NULL) null else jsonParser.getValueAsLong()
        } else if ("userId" == fieldName) {
            instance.userId = if (jsonParser.getCurrentToken() === JsonToken.VALUE_NULL) null else jsonParser.getValueAsLong()
        }

    }

    override fun serialize(`object`: FeedBack, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        `object`.data?.let { data ->
            jsonGenerator.writeStringField("data", `object`.data)
        }

        `object`.id?.let { id ->
            jsonGenerator.writeStringField("id", `object`.id)
        }

        `object`.rate?.let { rate ->
            jsonGenerator.writeNumberField("rate", `object`.rate!!)
        }

        // The converter is called with true so that it writes the stamp key itself before the
        // value; no writeFieldName call comes first.
        `object`.stamp?.let { stamp ->
            getJavaUtilDateTypeConverter().serialize(`object`.stamp, "stamp", true, jsonGenerator)
        }

        `object`.status?.let { status ->
            jsonGenerator.writeNumberField("status", `object`.status!!)
        }

        `object`.targetUserId?.let { targetUserId ->
            jsonGenerator.writeNumberField("targetUserId", `object`.targetUserId!!)
        }

        `object`.userId?.let { userId ->
            jsonGenerator.writeNumberField("userId", `object`.userId!!)
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
