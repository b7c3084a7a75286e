/*
 * A phone entry in which only phone and infoStamp are JSON fields. Under ANNOTATIONS_ONLY the
 * unannotated dbPhoneLong and phoneData stay out of JSON.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject(
	fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY
)
class PhoneListItem(
    @JsonField(name = ["Phone"])
    public var phone: String? = null,

    @JsonField(name = ["infoStamp"])
    public var infoStamp: String? = null,

    public var dbPhoneLong: Long? = null,

    public var phoneData: PhoneData? = null
)
{
    /**
     * phoneData is left out of this text.
     */
    override fun toString(): String {
        return "PhoneListItem(phone=$phone, infoStamp=$infoStamp, dbPhoneLong=$dbPhoneLong)"
    }
}
