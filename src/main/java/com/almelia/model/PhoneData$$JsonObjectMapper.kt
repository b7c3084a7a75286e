/*
 * Reads and writes PhoneData as JSON through Jackson's streaming parser and generator, the way
 * LoganSquare drives its mappers. parse moves the parser onto the opening object and then hands
 * each field's value to parseField. parseField assigns the matching property and passes array
 * elements to the Tag, FeedBack and NameStat mappers held in the companion object. serialize walks
 * the same properties the other way, writing id and only those other properties that are non-null.
 * Fields absent from the input keep the defaults of a fresh PhoneData.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by its class name.
class `PhoneData$$JsonObjectMapper` : JsonMapper<PhoneData>() {
    override fun parse(jsonParser: JsonParser): PhoneData? {
        val instance = PhoneData()
        // A freshly created parser has no current token, so it is advanced once. When a caller
        // passes a parser already on a value's first token, as the array loops here do for child
        // mappers, no token is consumed.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Any other value, such as a JSON null or a number, yields null. skipChildren consumes it
        // when it is an array, so the caller's parser stays in step.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        // Each turn starts on a field name and steps onto its value. The skipChildren after
        // parseField skips the whole value of an unknown field when that value is an object or
        // array. For arrays that parseField already read, the parser sits on END_ARRAY and nothing
        // more is skipped.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: PhoneData, fieldName: String?, jsonParser: JsonParser) {
        // Names are matched exactly, and unmatched names are ignored here. Nullable numbers and
        // booleans check VALUE_NULL first because Jackson's valueAsInt, valueAsLong, valueAsDouble
        // and valueAsBoolean return 0 or false for null: "feed1": null stays null, while "feed1":
        // 3 gives 3. Strings use getValueAsString(null), which gives null for a JSON null. id is
        // read with valueAsLong and no null check, so a JSON null there gives 0.
        when (fieldName) {
            "averageRate" -> instance.averageRate = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsDouble
            "bannedByCount" -> instance.bannedByCount = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
            "bannedByMe" -> instance.bannedByMe = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsBoolean
            "bannedByMeReason" -> instance.bannedByMeReason = jsonParser.getValueAsString(null)
            "code" -> instance.code = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
            "data" -> instance.data = jsonParser.getValueAsString(null)
            "description" -> instance.description = jsonParser.getValueAsString(null)
            "displayName" -> instance.displayName = jsonParser.getValueAsString(null)
            "displayNameInMyContactList" -> instance.displayNameInMyContactList = jsonParser.getValueAsString(null)
            "feed1" -> instance.feed1 = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
            "feed2" -> instance.feed2 = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
            "feed3" -> instance.feed3 = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
            "feed4" -> instance.feed4 = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
            "feed5" -> instance.feed5 = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
            "fullList" -> {
                // Only a JSON array builds a list; null or any other value sets fullList to null,
                // and an object value is then skipped by parse. Each element is read by
                // nameStatMapper with the parser on that element's first token, so [{...},{...}]
                // gives a two-item list.
                if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                    val collection0 = ArrayList<NameStat>()
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        collection0.add(nameStatMapper.parse(jsonParser))
                    }
                    instance.fullList = collection0
                } else {
                    instance.fullList = null
                }
            }
            "fullListCount" -> instance.fullListCount = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
            "id" -> instance.id = jsonParser.valueAsLong
            "infoStamp" -> instance.infoStamp = jsonParser.getValueAsString(null)
            "lastFeedBacks" -> {
                // Works the same way as fullList, with feedBackMapper reading each element; an
                // empty array gives an empty list rather than null.
                if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                    val collection0 = ArrayList<FeedBack>()
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        collection0.add(feedBackMapper.parse(jsonParser))
                    }
                    instance.lastFeedBacks = collection0
                } else {
                    instance.lastFeedBacks = null
                }
            }
            "originalPhone" -> instance.originalPhone = jsonParser.getValueAsString(null)
            "phone" -> instance.phone = jsonParser.getValueAsString(null)
            "spam" -> instance.spam = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsBoolean
            "tags" -> {
                if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                    val collection0 = ArrayList<Tag>()
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        collection0.add(tagMapper.parse(jsonParser))
                    }
                    instance.tags = collection0
                } else {
                    instance.tags = null
                }
            }
            "totalFeedbacksCount" -> instance.totalFeedbacksCount = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
            "updatedTime" -> instance.updatedTime = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsLong
            "userHavingContactAndBanned" -> instance.userHavingContactAndBanned = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
            "userHavingContactCount" -> instance.userHavingContactCount = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
        }
    }

    /**
     * With writeStartAndEnd false, only the fields are written, for callers that have already
     * opened the enclosing object. Nested list items below pass true, so each one becomes a
     * complete object.
     */
    override fun serialize(`object`: PhoneData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Null properties are left out rather than written as JSON null. Parsing such output
        // leaves them at PhoneData's null defaults, so they still come back as null.
        `object`.averageRate?.let { jsonGenerator.writeNumberField("averageRate", it) }
        `object`.bannedByCount?.let { jsonGenerator.writeNumberField("bannedByCount", it) }
        `object`.bannedByMe?.let { jsonGenerator.writeBooleanField("bannedByMe", it) }
        `object`.bannedByMeReason?.let { jsonGenerator.writeStringField("bannedByMeReason", it) }
        `object`.code?.let { jsonGenerator.writeNumberField("code", it) }
        `object`.data?.let { jsonGenerator.writeStringField("data", it) }
        `object`.description?.let { jsonGenerator.writeStringField("description", it) }
        `object`.displayName?.let { jsonGenerator.writeStringField("displayName", it) }
        `object`.displayNameInMyContactList?.let { jsonGenerator.writeStringField("displayNameInMyContactList", it) }
        `object`.feed1?.let { jsonGenerator.writeNumberField("feed1", it) }
        `object`.feed2?.let { jsonGenerator.writeNumberField("feed2", it) }
        `object`.feed3?.let { jsonGenerator.writeNumberField("feed3", it) }
        `object`.feed4?.let { jsonGenerator.writeNumberField("feed4", it) }
        `object`.feed5?.let { jsonGenerator.writeNumberField("feed5", it) }
        // The block runs only for a non-null list. The loop reads the property again and drops
        // null entries, so a list [a, null] is written as a one-element array.
        `object`.fullList?.let {
            jsonGenerator.writeFieldName("fullList")
            jsonGenerator.writeStartArray()
            for (item1 in `object`.fullList ?: ArrayList()) {
                if (item1 != null) {
                    nameStatMapper.serialize(item1, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        `object`.fullListCount?.let { jsonGenerator.writeNumberField("fullListCount", it) }
        // id cannot be null, so it is written on every call, including a value of 0.
        jsonGenerator.writeNumberField("id", `object`.id)
        `object`.infoStamp?.let { jsonGenerator.writeStringField("infoStamp", it) }
        `object`.lastFeedBacks?.let {
            jsonGenerator.writeFieldName("lastFeedBacks")
            jsonGenerator.writeStartArray()
            for (item1 in `object`.lastFeedBacks ?: ArrayList()) {
                if (item1 != null) {
                    feedBackMapper.serialize(item1, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        `object`.originalPhone?.let { jsonGenerator.writeStringField("originalPhone", it) }
        `object`.phone?.let { jsonGenerator.writeStringField("phone", it) }
        `object`.spam?.let { jsonGenerator.writeBooleanField("spam", it) }
        `object`.tags?.let {
            jsonGenerator.writeFieldName("tags")
            jsonGenerator.writeStartArray()
            for (item1 in `object`.tags ?: ArrayList()) {
                if (item1 != null) {
                    tagMapper.serialize(item1, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        `object`.totalFeedbacksCount?.let { jsonGenerator.writeNumberField("totalFeedbacksCount", it) }
        `object`.updatedTime?.let { jsonGenerator.writeNumberField("updatedTime", it) }
        `object`.userHavingContactAndBanned?.let { jsonGenerator.writeNumberField("userHavingContactAndBanned", it) }
        `object`.userHavingContactCount?.let { jsonGenerator.writeNumberField("userHavingContactCount", it) }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    /**
     * The three child mappers are looked up once, when the companion object is first initialised,
     * and shared by every parse and serialize call.
     */
    companion object {
        private val tagMapper = LoganSquare.mapperFor(Tag::class.java)
        private val feedBackMapper = LoganSquare.mapperFor(FeedBack::class.java)
        private val nameStatMapper = LoganSquare.mapperFor(NameStat::class.java)
    }
}
