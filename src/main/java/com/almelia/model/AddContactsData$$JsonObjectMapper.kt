/*
 * Converts AddContactsData to and from a JSON object with a culture string and a contactList
 * array. parse walks the keys, and parseField fills the two properties, building the list by
 * running the ContactListItem mapper on each array element; any other key is passed over.
 * serialize writes the list through the same item mapper and then the culture string, and it
 * leaves out null properties.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `AddContactsData$$JsonObjectMapper` : JsonMapper<AddContactsData>() {
    override fun parse(parser: JsonParser) : AddContactsData? {
        val instance = AddContactsData()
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

    override fun parseField(instance: AddContactsData, fieldName: String, parser: JsonParser) {
        if ("contactList" == fieldName) {
            // Any value that is not an array, including JSON null, sets contactList to null; an
            // empty array [] gives an empty list.
            if (parser.currentToken === JsonToken.START_ARRAY) {
                val collection1 = arrayListOf<ContactListItem>()
                // Each nextToken moves onto the first token of the next element, where the item
                // mapper starts. The item mapper reads to that element's end, so the loop stops on
                // the closing bracket. Example: an array of two objects gives a list of two.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    val item1 = contactListItemMapper.parse(parser)
                    collection1.add(item1)
                }
                instance.contactList = collection1
            } else {
                instance.contactList = null
            }
        } else if ("culture" == fieldName) {
            // JSON null gives null.
            instance.culture = parser.getValueAsString(null)
        }
    }

    override fun serialize(instance: AddContactsData, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) jsonGenerator.writeStartObject()
        val localContactList = instance.contactList
        if (localContactList != null) {
            jsonGenerator.writeFieldName("contactList")
            jsonGenerator.writeStartArray()
            for (element1 in localContactList) {
                // Null elements are dropped from the output, so a list holding a, null and b is
                // written as two objects.
                if (element1 != null) {
                    contactListItemMapper.serialize(element1, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        if (instance.culture != null) {
            jsonGenerator.writeStringField("culture", instance.culture)
        }
        if (writeStartAndEnd) jsonGenerator.writeEndObject()
    }

    companion object {
        private val contactListItemMapper = LoganSquare.mapperFor(ContactListItem::class.java)
    }
}
