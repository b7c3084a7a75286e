package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * MainActivity's presenter: the phone book kept in the Contact box, the tariff kept in step with the
 * server, and the premium state.
 */
interface MainActivityPresenter {
    fun init()

    /** The scope that later work (refreshData) runs in. */
    fun attach(scope: CoroutineScope)

    /** Follows changes of the phone book while [scope] lives. */
    fun observe(scope: CoroutineScope)

    /** The work of a start; [launchCount] counts the starts of the main screen. */
    fun start(scope: CoroutineScope, launchCount: Int)

    /** Whether the user has an active tariff. */
    fun isPremium(): Boolean

    /** The phone book may have changed (the contact editor returned). */
    fun refreshData()
}
