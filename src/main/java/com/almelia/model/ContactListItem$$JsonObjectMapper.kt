/*
 * Reads and writes ContactListItem as a JSON object keyed by CreateInBookDate, DisplayName, Phone
 * and UpdateInBookDate, all kept as strings. parse requires a top-level object and returns null
 * otherwise, stepping over any unknown nested values. serialize writes only the non-null
 * properties, in the order the keys are listed above.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `ContactListItem$$JsonObjectMapper` : JsonMapper<ContactListItem>() {
    override fun parse(jp: JsonParser): ContactListItem? {
        val modelInstance = ContactListItem()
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

    override fun parseField(modelInstance: ContactListItem?, fieldName: String, jp: JsonParser) {
        // The date is stored as whatever text arrives, with no parsing. A numeric timestamp would
        // be kept as its digits.
        if ("CreateInBookDate" == fieldName) {
            modelInstance!!.createInBookDate = jp.getValueAsString(null)
        } else if ("DisplayName" == fieldName) {
            modelInstance!!.displayName = jp.getValueAsString(null)
        } else if ("Phone" == fieldName) {
            // Only the capitalized key "Phone" matches, so the lowercase key used by Contact's
            // JSON is ignored here.
            modelInstance!!.phone = jp.getValueAsString(null)
        } else if ("UpdateInBookDate" == fieldName) {
            modelInstance!!.updateInBookDate = jp.getValueAsString(null)
        }
    }

    /**
     * When writeStartAndEnd is false, nothing but the set fields is emitted, so the caller must
     * open and close the object.
     */
    override fun serialize(modelInstance: ContactListItem, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if (modelInstance.createInBookDate != null) {
            jgen.writeStringField("CreateInBookDate", modelInstance.createInBookDate)
        }
        if (modelInstance.displayName != null) {
            jgen.writeStringField("DisplayName", modelInstance.displayName)
        }
        if (modelInstance.phone != null) {
            jgen.writeStringField("Phone", modelInstance.phone)
        }
        if (modelInstance.updateInBookDate != null) {
            jgen.writeStringField("UpdateInBookDate", modelInstance.updateInBookDate)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
