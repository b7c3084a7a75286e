package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Registration by an SMS code. Requests run in the caller's [CoroutineScope] and answer the view
 * with the tag they were given. [requestId] is the slot their saved state is kept in.
 */
interface RegistrationPresenter {
    fun resetRequestState(requestId: Int)

    /** 2 when a code was sent and not yet verified, else 0. */
    fun getRequestState(requestId: Int): Int

    /** When the last code was sent (ms), 0 if never. */
    fun getLastRequestTime(): Long

    fun requestSmsCode(scope: CoroutineScope, requestId: Int, phone: String, tag: Int)

    fun requestSmsCodeWithCaptcha(scope: CoroutineScope, requestId: Int, phone: String, captcha: String, tag: Int)

    fun confirmCode(scope: CoroutineScope, requestId: Int, phone: String, code: String, mode: Int, tag: Int)
}
