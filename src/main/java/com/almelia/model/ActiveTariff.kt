/*
 * Adds three nullable JSON properties to Tariff; only @JsonField members are mapped, so recurrent
 * travels under the key isRecurrent.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import java.util.Date

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.ANNOTATIONS_ONLY)
class ActiveTariff : Tariff() {
    @JsonField(name = ["userId"])
    var userId: Long? = null

    @JsonField(name = ["isRecurrent"])
    var recurrent: Boolean? = null

    @JsonField(name = ["orderDate"])
    var orderDate: Date? = null
}
