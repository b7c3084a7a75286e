package unnamed

import android.graphics.Bitmap
import java.io.File

/**
 * The registration page as its presenter sees it. [tag] marks the request the call answers
 * (0: code asked with a captcha, 1: code verified, 5: code asked).
 */
interface RegistrationView {
    fun onRequestFinished(tag: Any?)

    fun onLogsReady(file: File?, tag: Any?)

    fun onRequestMessage(message: String?, tag: Any?)

    /** The SMS code is on its way. */
    fun onCodeSent()

    fun onRequestFailed(e: Throwable, tag: Any?)

    /** The server refused the request with [code] (an ErrorCode, or the HTTP status). */
    fun onRequestError(code: Int, message: String?, details: String?, tag: Any?)

    fun onCodeReceived(code: String?)

    /** The code was right: the session holds the account's tokens. */
    fun onRegistered(externalId: String?)

    /** The server wants a captcha: the image to show. */
    fun onCaptchaLoaded(bitmap: Bitmap?)
}
