/*
 * Reads and writes BanPhoneRequest as a JSON object keyed by the capitalized names BanType,
 * CreateContact, Culture, Phone and Reason. parse positions the parser on an opening object and
 * hands each field's value to parseField. It then skips any nested content that parseField left
 * unread. serialize emits only the non-null properties, in the order BanType, CreateContact,
 * Culture, Phone, Reason, which differs from the order they are declared in.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `BanPhoneRequest$$JsonObjectMapper` : JsonMapper<BanPhoneRequest>() {
    override fun parse(jp: JsonParser): BanPhoneRequest? {
        val modelInstance = BanPhoneRequest()
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Input that is not an object is skipped and gives null.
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

    override fun parseField(modelInstance: BanPhoneRequest?, fieldName: String, jp: JsonParser) {
        // Keys are matched exactly and case-sensitively, so a lowercase "phone" falls through
        // every branch and is ignored.
        if ("BanType" == fieldName) {
            // Without this check, valueAsInt would read a JSON null as 0 and set banType to 0.
            modelInstance!!.banType = if (jp.currentToken === JsonToken.VALUE_NULL) null else jp.valueAsInt
        } else if ("CreateContact" == fieldName) {
            // A JSON null gives null here. A missing key leaves the model's default of false in
            // place.
            modelInstance!!.createContact = if (jp.currentToken === JsonToken.VALUE_NULL) null else jp.valueAsBoolean
        } else if ("Culture" == fieldName) {
            // getValueAsString(null) gives null for a JSON null or an object. For other scalars it
            // gives their text, so "Culture": 5 becomes "5".
            modelInstance!!.culture = jp.getValueAsString(null)
        } else if ("Phone" == fieldName) {
            modelInstance!!.phone = jp.getValueAsString(null)
        } else if ("Reason" == fieldName) {
            modelInstance!!.reason = jp.getValueAsString(null)
        }
    }

    override fun serialize(modelInstance: BanPhoneRequest, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if (modelInstance.banType != null) {
            jgen.writeNumberField("BanType", modelInstance.banType!!)
        }
        // createContact starts as false, so an untouched request still writes
        // "CreateContact":false. The key is left out only when the field is set to null.
        if (modelInstance.createContact != null) {
            jgen.writeBooleanField("CreateContact", modelInstance.createContact!!)
        }
        if (modelInstance.culture != null) {
            jgen.writeStringField("Culture", modelInstance.culture)
        }
        if (modelInstance.phone != null) {
            jgen.writeStringField("Phone", modelInstance.phone)
        }
        if (modelInstance.reason != null) {
            jgen.writeStringField("Reason", modelInstance.reason)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
