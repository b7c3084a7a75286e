/*
 * Classifies HTTP method names by exact, case-sensitive match: GET and HEAD permit no body, five
 * methods require one, and PROPFIND has its own checks.
 */
package unnamed

object RequestMethods {
    @JvmStatic
    fun permitsRequestBody(method: String) = (method != "GET" && method != "HEAD")

    @JvmStatic
    fun requiresRequestBody(method: String): Boolean {
        return method == "POST" ||
            method == "PUT" ||
            method == "PATCH" ||
            method == "PROPPATCH" ||
            method == "REPORT"
    }

    fun isNotPropfind(method: String) = method != "PROPFIND"

    fun isPropfind(method: String) = method == "PROPFIND"
}
