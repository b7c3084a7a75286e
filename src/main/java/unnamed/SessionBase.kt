package unnamed

import android.content.Context

/**
 * A screen whose presenter reaches the server through the app it runs in, and what it is told of
 * the outcome.
 */
interface SessionBase {
    /** The screen's context (null once detached); its app holds the server service and session. */
    fun getContext(): Context?

    fun onMessageSent()

    /** The server refused the message ([code] is the HTTP status or the server's error code). */
    fun onSendFailed(code: Int, message: String?)

    fun onError(e: Throwable)
}
