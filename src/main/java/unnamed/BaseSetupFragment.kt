package unnamed

import androidx.appcompat.widget.AppCompatEditText
import com.almelia.App
import com.almelia.R
import com.almelia.ui.setup.BaseLoginFragment
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker

/**
 * The base of the registration page: the phone entry (a number field tied to a country picker)
 * and, where Play services are there, the SMS code read from the incoming SMS while it is shown.
 */
abstract class BaseSetupFragment : BaseLoginFragment() {
    /** The slot of the presenter's saved request state that this page uses. */
    protected val requestId = 0

    private var phoneLayout: TextInputLayout? = null
    private var countryCodePicker: CountryCodePicker? = null

    abstract fun onCodeReceived(s: String?)

    override fun onCodeExtracted(code: String) = onCodeReceived(code)

    override fun onStart() {
        super.onStart()
        if ((context?.applicationContext as? App)?.isGooglePlayServicesAvailable() == true)
            startAutoSMSResponseIfNeeded()
    }

    /** Ties the number field to the country picker, which starts at the number last entered. */
    fun setupPhoneEntry(edit: AppCompatEditText, layout: TextInputLayout, picker: CountryCodePicker, lastFullNumber: String?) {
        phoneLayout = layout
        countryCodePicker = picker
        picker.registerCarrierNumberEditText(edit)
        if (!lastFullNumber.isNullOrEmpty()) picker.fullNumber = lastFullNumber
    }

    /** The entered number with its country code ("+..."), or null with the error shown when there is no valid one. */
    fun readPhone(edit: AppCompatEditText?, layout: TextInputLayout?): String? {
        val picker = countryCodePicker ?: return null
        val error = when {
            edit?.text.isNullOrBlank() -> R.string.phone_empty_error
            !picker.isValidFullNumber -> R.string.phone_invalid_error
            else -> null
        }
        layout?.error = error?.let { getString(it) }
        return if (error == null) picker.fullNumberWithPlus else null
    }

    /** Puts [phone], a number with its country code, into the entry, unless [fullNumber] (the one entered) is it. */
    fun submitPhoneNumber(phone: String, fullNumber: String?) {
        if (phone.filter { it.isDigit() } != fullNumber?.filter { it.isDigit() }) countryCodePicker?.fullNumber = phone
    }

    /** The country code with the number entered so far ("+..."). */
    fun getFullNumber(): String? = countryCodePicker?.fullNumberWithPlus

    fun clearErrors() {
        phoneLayout?.error = null
    }
}
