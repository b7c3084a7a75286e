/*
 * Reads and writes PhoneListItem JSON using the same token walk as the other mappers, but it
 * handles only the "Phone" and "infoStamp" keys. dbPhoneLong and phoneData are never written, and
 * they are null after a parse.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper

// LoganSquare looks this mapper up by its class name
class `PhoneListItem$$JsonObjectMapper` : JsonMapper<PhoneListItem>()
{
    override fun parse(jp: com.fasterxml.jackson.core.JsonParser): PhoneListItem? {
        var instance: PhoneListItem? = null
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        if (jp.getCurrentToken() !== com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
            // A non-object value, such as null or a string, is skipped and gives no item.
            jp.skipChildren()
            return null
        }
        instance = PhoneListItem()
        while (jp.nextToken() !== com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Skips the body of any nested object or array under a key that parseField ignored.
            jp.skipChildren()
        }
        return instance
    }

    override fun serialize(`object`: PhoneListItem, jgen: com.fasterxml.jackson.core.JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if ((`object`.infoStamp != null)) {
            jgen.writeStringField("infoStamp", `object`.infoStamp)
        }
        if ((`object`.phone != null)) {
            // The key is spelled with a capital P while the property is phone. parseField uses the
            // same spelling, so the round trip holds.
            jgen.writeStringField("Phone", `object`.phone)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    override fun parseField(instance: PhoneListItem, fieldName: String?, jp: com.fasterxml.jackson.core.JsonParser) {
        if ("infoStamp".equals(fieldName)) {
            // getValueAsString(null) gives null for a JSON null and turns a number into its text.
            instance.infoStamp = jp.getValueAsString(null)
        } else if ("Phone".equals(fieldName)) {
            instance.phone = jp.getValueAsString(null)
        }
    }
}
