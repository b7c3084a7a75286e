/*
 * Holds just the culture string that is sent under the JSON key "Culture".
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
class BaseRequest {
    @JsonField(name = arrayOf("Culture"))
    var culture: String? = null

}
