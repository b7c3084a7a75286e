/*
 * Describes a request to ban a phone number, with its culture, reason, ban type and a
 * create-contact flag. populate fills the instance in one call.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import com.almelia.config.Culture
import unnamed.PhoneNumbers

@JsonObject
class BanPhoneRequest {
    @JsonField(name = arrayOf("Culture"))
    var culture: String? = null

    @JsonField(name = arrayOf("Phone"))
    var phone: String? = null

    @JsonField(name = arrayOf("Reason"))
    var reason: String? = null

    @JsonField(name = arrayOf("BanType"))
    var banType: Int? = null

    /**
     * This defaults to false rather than null, so the flag is present in serialized output unless
     * it is cleared.
     */
    @JsonField(name = arrayOf("CreateContact"))
    var createContact: Boolean? = false

    /**
     * phone is stored after passing through PhoneNumbers.normalizeNumber, and culture is taken
     * from the current Culture instance's locale. reason and banType are copied as given, and
     * createContact is left unchanged. Returning this lets a new BanPhoneRequest() be populated
     * and used in one expression.
     */
    fun populate(phone: String, reason: String?, banType: Int?): BanPhoneRequest {
        this.phone = PhoneNumbers.normalizeNumber(phone)
        this.culture = Culture.instance.locale
        this.reason = reason
        this.banType = banType
        return this
    }
}
