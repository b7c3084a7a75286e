/*
 * Formats and normalizes phone numbers for a given region using Android's PhoneNumberUtils.
 * formatWithRegion may add a leading plus and falls back to its raw input when formatting yields
 * nothing. formatPhoneData and resolveDisplayNumber choose which stored number to format. The
 * normalizing and numeric helpers forward to PhoneNumberFormatter, and PhoneNumbers exposes them
 * as object methods.
 */
package unnamed

import android.telephony.PhoneNumberUtils
import com.almelia.model.PhoneData

fun formatPhoneData(regionCode: String, data: PhoneData): String {
    // Uses the first non-null of originalPhone and phone, and otherwise the id as text.
    val baseNumber = data.originalPhone ?: data.phone ?: data.id.toString()
    val formatted = formatWithRegion(regionCode, baseNumber, true)
    // formatWithRegion returns its input when formatting gives nothing, so the result is empty
    // only when baseNumber is empty.
    return if (formatted.length != 0) formatted else baseNumber
}

fun formatWithRegion(regionCode: String, number: String, addPlus: Boolean): String {
    if (number.isEmpty()) return number
    // A plus is added unless the number already starts with one. In region RU a leading 8 also
    // prevents it, so "79..." becomes "+79..." while "89..." stays as it is.
    val plus = addPlus && '+' != number[0] && (('8' != number[0]) || "RU" != regionCode)
    val numberToFormat = if (plus) "+$number" else number
    // formatNumber returns null when it cannot format the number, and the branch below then gives
    // back the number without any added plus.
    val formatted = PhoneNumberUtils.formatNumber(numberToFormat, regionCode)
    return if (formatted.isNullOrEmpty()) {
        number
    } else {
        formatted
    }
}
/**
 * Tries the call's own number without a plus, then the phone data, then the contact's phone with a
 * plus. If none of them gives text, it falls back to the raw number, which may be empty or null.
 */
fun resolveDisplayNumber(regionCode: String, callData: CallData): String? =
    callData.number?.takeIf { it.isNotEmpty() }?.let { number ->
        formatWithRegion(regionCode, number, false).takeIf { it.isNotEmpty() }
    } ?: callData.phoneData?.let { data ->
        formatPhoneData(regionCode, data).takeIf { it.isNotEmpty() }
    } ?: callData.contact?.let { info ->
        info.phone?.let { formatWithRegion(regionCode, it, true) }
    } ?: callData.number

fun String.normalizeNumber() = PhoneNumberFormatter.normalize(this, strict = false, includeRubbish = false)

fun String.toLongValue() = PhoneNumberFormatter.toNumericValue(this)

/**
 * Unlike normalizeNumber, this passes true for both strict and includeRubbish.
 */
fun String.normalizeNumberStrict() = PhoneNumberFormatter.normalize(this, strict = true, includeRubbish = true)

/** The number helpers above, as their callers outside this file name them. */
object PhoneNumbers {
    fun normalizeNumber(number: String) = number.normalizeNumber()

    fun normalizeNumberStrict(number: String) = number.normalizeNumberStrict()

    // A null number gives 0.
    fun toLongValue(number: String?) = number?.toLongValue() ?: 0L

    fun resolveDisplayNumber(regionCode: String, callData: CallData) = unnamed.resolveDisplayNumber(regionCode, callData)
}
