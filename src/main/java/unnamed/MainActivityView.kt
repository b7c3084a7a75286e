package unnamed

import androidx.fragment.app.Fragment
import com.almelia.model.Contact
import com.almelia.model.PhoneData

/**
 * What the screens ask of MainActivity; Dagger hands every fragment the activity under this type.
 */
interface MainActivityView {
    /** Shows [fragment] in the screen container under [tag], on the back stack when asked. */
    fun showFragment(fragment: Fragment, tag: String, add: Boolean, addToBackStack: Boolean, title: CharSequence? = null)

    /** Opens the phone-info screen of a number. */
    fun showPhoneInfo(phoneData: PhoneData?, contact: Contact?, serverPhone: String?)

    fun dialNumber(number: String): Boolean

    /** Opens the phone book's editor for a new contact with the number. */
    fun addContact(data: PhoneData)

    /** Opens the phone book's editor for the contact. */
    fun editContact(contact: Contact)

    /** Puts the number on the clipboard. */
    fun copyPhone(data: PhoneData)

    /** Looks the number up on VK in the browser. */
    fun vkSearch(phone: String)

    /** The tariff may have changed: the premium look is brought up to date. */
    fun onHomeIconChanged()

    /**
     * Sends the user through setup (login) again: with [restart] in place of this screen, else for
     * a result that goes to the fragment tagged [pendingFragmentTag].
     */
    fun openSetupFlow(
        restart: Boolean,
        pendingFragmentTag: String? = null,
        pendingOperationTag: String? = null,
        pendingFragmentTitle: CharSequence? = null
    )

    /** A request of the screen tagged [tag] failed: the user is told. */
    fun onRequestFailed(tag: String, data: Any?)

    /** The server could not be reached for the screen tagged [tag]: the user is told. */
    fun showNoConnection(tag: String, data: Any?)
}
