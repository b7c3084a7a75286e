package unnamed

/**
 * Turns a number as typed or as the phone reports it into the form that the server and the
 * boxes use: spaces, dashes, brackets and the like go.
 */
object PhoneNumberFormatter {
    /**
     * Keeps the digits and, unless [strict], a leading '+'. A number without any digit (a hidden
     * or alphanumeric caller) gives "" or, with [includeRubbish], its trimmed text.
     */
    fun normalize(number: String, strict: Boolean, includeRubbish: Boolean): String {
        val trimmed = number.trim()
        val digits = trimmed.filter { it.isDigit() }
        if (digits.isEmpty()) return if (includeRubbish) trimmed else ""
        return if (!strict && trimmed.startsWith("+")) "+$digits" else digits
    }

    /** The digits as a number (the boxes' id of a phone); 0 when there are none. */
    fun toNumericValue(number: String): Long = number.filter { it.isDigit() }.take(18).toLongOrNull() ?: 0
}
