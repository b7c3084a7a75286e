/*
 * Holds a culture and a contact list; each non-private property maps to JSON under its own name.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class AddContactsData(var culture: String? = null, var contactList: List<ContactListItem>? = null)
