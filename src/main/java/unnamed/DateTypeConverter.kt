package unnamed

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import com.bluelinelabs.logansquare.typeconverters.DateTypeConverter as LoganSquareDateConverter

/** The server's dates: ISO 8601 in UTC with milliseconds, e.g. 2026-12-16T03:00:00.000Z. */
class DateTypeConverter : LoganSquareDateConverter() {
    override fun getDateFormat(): DateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
