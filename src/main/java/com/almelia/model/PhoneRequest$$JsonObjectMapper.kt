/*
 * Reads and writes PhoneRequest JSON with capitalised keys, except for "infoStamp", and walks
 * tokens as the other mappers do. Nullable properties are left out when null. FromCache is a
 * non-null Boolean, so it is written every time. strictPhone has no key, so it is never written
 * and is null after a parse.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper

// LoganSquare looks this mapper up by its class name
class `PhoneRequest$$JsonObjectMapper` : JsonMapper<PhoneRequest>()
{
    override fun parse(jp: com.fasterxml.jackson.core.JsonParser): PhoneRequest? {
        var instance: PhoneRequest? = null
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        // Anything other than an object is skipped and gives null.
        if (jp.getCurrentToken() !== com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        instance = PhoneRequest()
        while (jp.nextToken() !== com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
            val fieldName = jp.getCurrentName()
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Moves past a nested object or array under a key that parseField does not match.
            jp.skipChildren()
        }
        return instance
    }

    override fun serialize(`object`: PhoneRequest, jgen: com.fasterxml.jackson.core.JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if ((`object`.culture != null)) {
            jgen.writeStringField("Culture", `object`.culture)
        }
        // Written unconditionally because fromCache cannot be null. A parsed request with no
        // FromCache key keeps the default of true.
        jgen.writeBooleanField("FromCache", `object`.fromCache)
        if ((`object`.requestType != null)) {
            // RequestType is written as a JSON number.
            jgen.writeNumberField("RequestType", `object`.requestType!!)
        }
        if ((`object`.infoStamp != null)) {
            // The key is lowercase here, unlike the other keys, to match the unnamed JsonField on
            // infoStamp.
            jgen.writeStringField("infoStamp", `object`.infoStamp)
        }
        if ((`object`.phone != null)) {
            jgen.writeStringField("Phone", `object`.phone)
        }
        if ((`object`.nameOnly != null)) {
            jgen.writeBooleanField("NameOnly", `object`.nameOnly!!)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }

    override fun parseField(instance: PhoneRequest, fieldName: String?, jp: com.fasterxml.jackson.core.JsonParser) {
        if ("Culture".equals(fieldName)) {
            instance.culture = jp.getValueAsString(null)
        } else if ("FromCache".equals(fieldName)) {
            // getValueAsBoolean gives false for a JSON null or for any value that is not
            // true-like. So "FromCache": null becomes false, not the default true.
            instance.fromCache = jp.getValueAsBoolean()
        } else if ("RequestType".equals(fieldName)) {
            // An explicit null is kept as null. A string such as "3" is coerced to 3.
            instance.requestType = if (jp.getCurrentToken() === com.fasterxml.jackson.core.JsonToken.VALUE_NULL) null else jp.getValueAsInt()
        } else if ("infoStamp".equals(fieldName)) {
            instance.infoStamp = jp.getValueAsString(null)
        } else if ("Phone".equals(fieldName)) {
            instance.phone = jp.getValueAsString(null)
        } else if ("NameOnly".equals(fieldName)) {
            // Unlike FromCache, an explicit null stays null here instead of becoming false.
            instance.nameOnly = if (jp.getCurrentToken() === com.fasterxml.jackson.core.JsonToken.VALUE_NULL) null else jp.getValueAsBoolean()
        }
    }
}
