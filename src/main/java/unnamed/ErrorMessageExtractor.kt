/*
 * Turns a failed Retrofit response into text: the error body, trimmed to its bracketed part when
 * it is a JSON object, else the status code with the HTTP reason phrase, else null.
 */
package unnamed

import retrofit2.Response

object ErrorMessageExtractor {
    fun <T> extractErrorMessage(response: Response<T>): String? {
        val responseString = response.errorBody()?.string()
        if(!responseString.isNullOrEmpty()) {
            if(responseString.first() == '{') {
                val startIndex = responseString.indexOf('[')
                if(startIndex > 0) {
                    val endIndex = responseString.lastIndexOf(']')
                    if(endIndex - startIndex > 3) {
                        // For {"errors":["Bad phone"]} this cuts from two past '[' to one before
                        // ']', giving Bad phone.
                        return responseString.substring(startIndex + 2, endIndex - 1)
                    }
                }
            }
            return responseString
        }
        val message = response.message()
        return if(!message.isNullOrEmpty()) "HTTP Error ${response.code()}. $message" else null
    }
}
