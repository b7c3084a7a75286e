/*
 * Holds the body of a phone-info request, with defaults so that a bare PhoneInfoListRequest(), as
 * the mapper creates, is usable: RequestType comes from InfoRequestType.SystemInitated, and
 * NameOnly and FromCache are true. Only the @JsonField properties are mapped, under their
 * capitalised names.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import com.almelia.network.InfoRequestType

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class PhoneInfoListRequest(
    @JsonField(name = ["Culture"])
    var culture: String? = null,
    @JsonField(name = ["RequestType"])
    var requestType: Int? = InfoRequestType.SystemInitated.value,
    @JsonField(name = ["NameOnly"])
    var nameOnly: Boolean? = true,
    @JsonField(name = ["PhoneList"])
    var phoneList: List<PhoneListItem>? = null,
    @JsonField(name = ["FromCache"])
    var fromCache:Boolean = true
) {

}
