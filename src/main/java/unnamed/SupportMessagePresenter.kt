package unnamed

import kotlinx.coroutines.CoroutineScope

interface SupportMessagePresenter {
    /**
     * Sends [text] with the user's [email] to the support service, in [activityScope].
     */
    fun sendMessage(activityScope: CoroutineScope, text: String, email: String?, images: Any?)
}
