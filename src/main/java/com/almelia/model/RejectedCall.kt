package com.almelia.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A call that the app rejected; rejectType is the reason (RejectType's value).
 */
@Entity
class RejectedCall(
    @Id var id: Long = 0,
    var time: Long? = null,
    var phone: String? = null,
    var phoneL: Long? = null,
    var callType: Int? = null,
    var rejectType: Int? = null
)
