package unnamed

import android.content.SharedPreferences
import com.almelia.ui.main.basePhoneInfoFragment.BasePhoneInfoFragmentPresenterImpl
import io.objectbox.BoxStore

/** The presenter of PhoneInfoFragment. */
class PhoneInfoFragmentPresenterImpl(
    service: ApiService,
    session: AuthSession,
    boxStore: BoxStore,
    prefs: SharedPreferences,
    view: PhoneInfoFragment
) : BasePhoneInfoFragmentPresenterImpl(service, session, boxStore, prefs, view)
