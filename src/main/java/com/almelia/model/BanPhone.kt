/*
 * Stores a banned phone number as an ObjectBox entity; an id of 0 lets ObjectBox assign the id on
 * the first put.
 */
package com.almelia.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class BanPhone(@Id var id: Long = 0L, val phone: String? = null, val reason: String? = null,
               val banType: Int? = null, val created: Long? = 0L) {
    override fun toString(): String {
        return "BanPhone(id=$id, phone=$phone, reason=$reason)"
    }
}
