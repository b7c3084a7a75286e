package unnamed

import com.almelia.model.Contact
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Dates of a phone-book entry as the server takes them (the format of DateTypeConverter). */
object ContactDates {
    private fun format(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(time))

    fun now(): String = format(System.currentTimeMillis())

    /** When the contact was last changed in the phone book. */
    fun fromContact(contact: Contact): String = format(contact.androidUpdateTimestamp)
}
