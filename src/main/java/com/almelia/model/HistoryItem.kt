/*
 * Describes a stored history entry as an ObjectBox entity whose fields, apart from id, may all be
 * null.
 */
package com.almelia.model

import io.objectbox.annotation.Entity
import java.util.Date

@Entity
class HistoryItem(
    var id: Long = 0,
    val phone: String? = null,
    val displayPhone: String? = null,
    var displayName: String? = null,
    val dbPhoneLong: Long? = null,
    val date: Date? = null,
    val type: Int? = null,
    val data: String? = null
)
