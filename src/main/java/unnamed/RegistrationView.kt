package unnamed

import android.graphics.Bitmap
import java.io.File

/**
 * The registration page as its presenter sees it. [o] is the tag of the request the call answers
 * (0: code asked with a captcha, 1: code verified, 5: code asked).
 */
interface RegistrationView {
    fun onRequestFinished(o: Any?)

    fun onLogsReady(file: File?, o: Any?)

    fun onRequestMessage(s: String?, o: Any?)

    /** The SMS code is on its way. */
    fun onCodeSent()

    fun onRequestFailed(e: Throwable, o: Any?)

    /** The server refused the request with [code] (an ErrorCode, or the HTTP status). */
    fun onRequestError(code: Int, message: String?, details: String?, o: Any?)

    fun onCodeReceived(s: String?)

    /** The code was right: the session holds the account's tokens. */
    fun onRegistered(s: String?)

    /** The server wants a captcha: the image to show. */
    fun onCaptchaLoaded(bitmap: Bitmap?)
}
