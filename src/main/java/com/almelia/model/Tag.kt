package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject

/**
 * A tag that users put on a number; AddTagRequest sends its text and type, DeleteTagRequest its id.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
class Tag {
    var id: Long? = null
    var tag: String? = null
    var type: Int? = null
}
