package unnamed

import com.almelia.model.Contact
import java.util.Date

/** Dates of a phone-book entry as the server takes them (the format of DateTypeConverter). */
object ContactDates {
    private fun format(time: Long): String = DateTypeConverter().dateFormat.format(Date(time))

    fun now(): String = format(System.currentTimeMillis())

    /** When the contact was last changed in the phone book. */
    fun fromContact(contact: Contact): String = format(contact.androidUpdateTimestamp)
}
