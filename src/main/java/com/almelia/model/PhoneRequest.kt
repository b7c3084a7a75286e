/*
 * Describes a phone lookup request body. createRequest fills it from one raw number, the current
 * locale and the lookup flags. Only the annotated properties become JSON keys, so strictPhone
 * stays in memory only.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import com.almelia.config.Culture
import com.almelia.network.InfoRequestType
import unnamed.PhoneNumbers

@JsonObject(
	fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY
)
class PhoneRequest
{
    companion object PhoneRequestFactory
    {
        // Both phone forms are derived from the same input string. If nameOnly is false or null,
        // the requestType argument is discarded and UserInitiated's value is used. With nameOnly
        // null, the NameOnly key is also left out of the JSON.
        fun createRequest(phone: String, fromCache: Boolean, infoStampText: String? = null,
                          requestType: Int, nameOnly: Boolean? = true): PhoneRequest
        {
            val phoneRequest = PhoneRequest()
            phoneRequest.phone = PhoneNumbers.normalizeNumber(phone)
            phoneRequest.strictPhone = PhoneNumbers.normalizeNumberStrict(phone)
            phoneRequest.culture = Culture.instance.locale
            phoneRequest.fromCache = fromCache
            phoneRequest.infoStamp = infoStampText
            // the caller's request type applies only to name-only lookups
            if (nameOnly == true) {
                phoneRequest.requestType = requestType
            }
            else {
                phoneRequest.requestType = InfoRequestType.UserInitiated.value
            }
            phoneRequest.nameOnly = nameOnly
            return phoneRequest
        }
    }


    @JsonField(name = ["Phone"])
    public var phone: String? = null

    @JsonField(name = ["Culture"])
    public var culture: String? = null

    // With no name given, the key is the property name "infoStamp", which is why the mapper uses
    // that lowercase key.
    @JsonField
    public var infoStamp: String? = null

    // Has no JsonField, so it never appears in JSON.
    public var strictPhone: String? = null

    @JsonField(name = ["RequestType"])
    public var requestType: Int? = null

    @JsonField(name = ["NameOnly"])
    public var nameOnly: Boolean? = null

    // Defaults to true when a request is built directly or parsed from JSON without this key.
    @JsonField(name = ["FromCache"])
    public var fromCache: Boolean = true
}
