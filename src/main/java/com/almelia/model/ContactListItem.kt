/*
 * Holds one contact-list entry with a display name, phone and two book dates, all nullable strings
 * sent under capitalized JSON keys.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

/**
 * Every constructor parameter has a default, which gives the no-argument constructor that the
 * mapper's parse relies on.
 */
@JsonObject
class ContactListItem(

        @JsonField(name = arrayOf("DisplayName"))
        var displayName: String? = null,
        @JsonField(name = arrayOf("Phone"))
        var phone: String? = null,
        @JsonField(name = arrayOf("UpdateInBookDate"))
        var updateInBookDate: String? = null,
        @JsonField(name = arrayOf("CreateInBookDate"))
        var createInBookDate: String? = null

) {

    /**
     * The two dates are left out, for example "name=null, phone=null" for an empty item.
     */
    override fun toString(): String {
        return "name=$displayName, phone=$phone"
    }

}
