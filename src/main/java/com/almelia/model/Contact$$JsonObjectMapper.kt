/*
 * Converts Contact to and from JSON using the keys androidUpdateTimestamp, displayName, id, phone,
 * photoThumbnailUri, photoUri and serverSync. dbPhoneLong, androidId and dbNumber are neither read
 * nor written here. parse walks the fields of a top-level object and returns null for other input.
 * serialize always writes the three non-nullable properties and writes the string properties only
 * when they are set.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `Contact$$JsonObjectMapper` : JsonMapper<Contact>() {
    override fun parse(jp: JsonParser): Contact? {
        val modelInstance = Contact()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(modelInstance, fieldName, jp)
            jp.skipChildren()
        }
        return modelInstance
    }

    /**
     * The model parameter is non-nullable here, so parse must always pass the instance it created.
     */
    override fun parseField(modelInstance: Contact, fieldName: String, jp: JsonParser) {
        if ("androidUpdateTimestamp" == fieldName) {
            // valueAsLong reads a JSON null or a non-numeric value as 0, so the non-nullable Long
            // fields always get a value.
            modelInstance.androidUpdateTimestamp = jp.valueAsLong
        } else if ("displayName" == fieldName) {
            modelInstance.displayName = jp.getValueAsString(null)
        } else if ("id" == fieldName) {
            modelInstance.id = jp.valueAsLong
        } else if ("phone" == fieldName) {
            modelInstance.phone = jp.getValueAsString(null)
        } else if ("photoThumbnailUri" == fieldName) {
            modelInstance.photoThumbnailUri = jp.getValueAsString(null)
        } else if ("photoUri" == fieldName) {
            modelInstance.photoUri = jp.getValueAsString(null)
        } else if ("serverSync" == fieldName) {
            // A JSON null or a non-boolean value reads as false.
            modelInstance.serverSync = jp.valueAsBoolean!!
        }
    }

    override fun serialize(modelInstance: Contact, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        // androidUpdateTimestamp, id and serverSync are non-nullable, so they are always written,
        // even when they are 0 or false.
        jgen.writeNumberField("androidUpdateTimestamp", modelInstance.androidUpdateTimestamp)
        if (modelInstance.displayName != null) {
            jgen.writeStringField("displayName", modelInstance.displayName)
        }
        jgen.writeNumberField("id", modelInstance.id)
        if (modelInstance.phone != null) {
            jgen.writeStringField("phone", modelInstance.phone)
        }
        if (modelInstance.photoThumbnailUri != null) {
            jgen.writeStringField("photoThumbnailUri", modelInstance.photoThumbnailUri)
        }

        if (modelInstance.photoUri != null) {
            jgen.writeStringField("photoUri", modelInstance.photoUri)
        }

        jgen.writeBooleanField("serverSync", modelInstance.serverSync)
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
