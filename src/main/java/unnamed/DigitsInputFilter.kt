package unnamed

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets only digits into a field, at most [maxLength] of them; without [allowZero] the value may
 * not start with 0, so it is never zero.
 */
class DigitsInputFilter(private val allowZero: Boolean, private val maxLength: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        val accepted = result.length <= maxLength && result.all { it.isDigit() } && (allowZero || !result.startsWith("0"))
        // null keeps the input as typed; "" drops it.
        return if (accepted) null else ""
    }
}
