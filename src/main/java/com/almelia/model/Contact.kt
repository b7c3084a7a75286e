/*
 * Describes a contact as an ObjectBox entity that can also be mapped to JSON. It keeps a phone
 * number, a display name, photo URIs, an update timestamp and a server-sync flag alongside its
 * database and platform identifiers.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
@Entity
class Contact(
        @Id var id: Long = 0,
        val dbPhoneLong: Long? = 0,
        val androidId: Long? = 0,
        val dbNumber: String? = null,

        /**
         * Номер телефона
         */
        var phone: String? = null,
        var displayName: String? = null,
        var photoUri: String? = null,
        var photoThumbnailUri: String? = null,
        var androidUpdateTimestamp: Long = 0,
        var serverSync: Boolean = false
) {

    /**
     * Only id, phone and displayName are printed. For example, a new unnamed contact appears as
     * Contact(id=0, phone=null, displayName=null).
     */
    override fun toString(): String {
        return "Contact(id=$id, phone=$phone, displayName=$displayName)"
    }

}
