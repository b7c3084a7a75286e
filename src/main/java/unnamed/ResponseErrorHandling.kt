/*
 * Sends a failed response to the callback. A 401 goes to onUnauthorized, and a nonzero errorCode
 * overrides the HTTP status. Otherwise the status code is reported along with the message
 * extracted from the body.
 */
package unnamed

import java.net.HttpURLConnection
import retrofit2.Response

object ResponseErrorHandling {
    fun <T> handleError(response: Response<T>, callback: ErrorCallback, arg: Any?, logTag: String?, errorCode: Int? = null) {
        when {
            response.code() == HttpURLConnection.HTTP_UNAUTHORIZED -> callback.onUnauthorized(arg)
            errorCode != null && errorCode != 0 -> callback.onError(errorCode, null, logTag, arg)
            else -> callback.onError(
                response.code(),
                ErrorMessageExtractor.extractErrorMessage(response),
                logTag, arg
            )
        }
    }
}
