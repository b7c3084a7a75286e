package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import java.util.Date

/**
 * Only phone, count and lastSearchDateText map to JSON. lastSearchDate, phoneLong, displayName,
 * contact and phoneData are never filled by parsing: the who-searched-me presenter fills them.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class MySearchInfoItem(
    @JsonField(name = ["phone"])
    var phone: String? = null,

    @JsonField(name = ["count"])
    var count: Int? = null,

    @JsonField(name = ["lastSearchDate"])
    var lastSearchDateText: String? = null,

    var lastSearchDate: Date? = null,
    var phoneLong: Long? = null,
    var displayName: String? = null,
    @Transient var contact: Contact? = null,
    @Transient var phoneData: PhoneData? = null
) {
    /**
     * This prints the Date property, not the parsed text, so it shows null unless the Date is set
     * after parsing.
     */
    override fun toString(): String {
        return "MySearchInfoItem(" +
                "phone=$phone, " +
                "count=$count, " +
                "lastSearchDate=$lastSearchDate" +
                ")"
    }
}
