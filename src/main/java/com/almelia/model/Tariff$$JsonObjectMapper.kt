/*
 * Converts a Tariff to and from the server's JSON, including its nested lists. parseField reads
 * plain values directly and expiryDate through LoganSquare's Date converter. It reads the options,
 * limits and prices arrays through parseList, giving each list its own element reader. Limit and
 * Price objects go through their own mappers, which the companion fetches once. serialize mirrors
 * this: it always writes id, and writes every other field only when it is not null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.util.Date

class `Tariff$$JsonObjectMapper` : JsonMapper<Tariff>() {
    override fun parse(parser: JsonParser): Tariff? {
        val instance = Tariff()
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: Tariff, fieldName: String?, parser: JsonParser) {
        val isNull = parser.currentToken == JsonToken.VALUE_NULL
        when (fieldName) {
            "id" -> instance.id = if (isNull) 0 else parser.valueAsLong
            "price" -> instance.price = if (isNull) null else parser.valueAsDouble.toFloat()
            "title" -> instance.title = parser.getValueAsString(null)
            "name" -> instance.name = parser.getValueAsString(null)
            "description" -> instance.description = parser.getValueAsString(null)
            "productId" -> instance.productId = parser.getValueAsString(null)
            "expiryDate" -> instance.expiryDate = dateConverter.parse(parser)
            "options" -> instance.options = parseList(parser) { if (it.currentToken == JsonToken.VALUE_NULL) null else it.valueAsInt }
            "limits" -> instance.limits = parseList(parser) { limitMapper.parse(it) }
            "prices" -> instance.prices = parseList(parser) { priceMapper.parse(it) }
        }
    }

    /**
     * Expects the parser on the array start. Any other value, including a JSON null, returns null,
     * which the caller stores in the field. Each element reader starts on the element's first
     * token and must end on its last. Null results are left out, so an empty array gives an empty
     * list, not null.
     */
    private fun <T> parseList(parser: JsonParser, element: (JsonParser) -> T?): List<T>? {
        if (parser.currentToken != JsonToken.START_ARRAY) return null
        val list = arrayListOf<T>()
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            element(parser)?.let { list.add(it) }
        }
        return list
    }

    override fun serialize(instance: Tariff, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) generator.writeStartObject()
        // id is written even when it is 0, because it is a primitive.
        generator.writeNumberField("id", instance.id)
        instance.price?.let { generator.writeNumberField("price", it) }
        instance.title?.let { generator.writeStringField("title", it) }
        instance.name?.let { generator.writeStringField("name", it) }
        instance.description?.let { generator.writeStringField("description", it) }
        instance.productId?.let { generator.writeStringField("productId", it) }
        // The converter gets the field name and true, so it writes the expiryDate key itself
        // before the value.
        instance.expiryDate?.let { dateConverter.serialize(it, "expiryDate", true, generator) }
        // An empty list writes an empty array, while a null list writes no key at all.
        instance.options?.let { options ->
            generator.writeFieldName("options")
            generator.writeStartArray()
            options.forEach { generator.writeNumber(it) }
            generator.writeEndArray()
        }
        instance.limits?.let { limits ->
            generator.writeFieldName("limits")
            generator.writeStartArray()
            // Each Limit is written with its own braces (writeStartAndEnd true) as one array
            // element; prices below work the same way.
            limits.forEach { limitMapper.serialize(it, generator, true) }
            generator.writeEndArray()
        }
        instance.prices?.let { prices ->
            generator.writeFieldName("prices")
            generator.writeStartArray()
            prices.forEach { priceMapper.serialize(it, generator, true) }
            generator.writeEndArray()
        }
        if (writeStartAndEnd) generator.writeEndObject()
    }

    companion object {
        private val limitMapper = LoganSquare.mapperFor(Limit::class.java)
        private val priceMapper = LoganSquare.mapperFor(Price::class.java)
        /**
         * dateConverter is a getter, so the Date converter is looked up on every use. The Limit
         * and Price mappers are fetched once, when the companion loads.
         */
        private val dateConverter get() = LoganSquare.typeConverterFor(Date::class.java)
    }
}
