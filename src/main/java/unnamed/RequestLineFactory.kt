package unnamed

import java.net.Proxy

object RequestLineFactory {

    fun buildRequestLine(request: HttpRequest, proxyType: Proxy.Type): String = buildString {
        append(request.method())
        append(' ')
        if (useAbsoluteUrl(request, proxyType)) {
            append(request.url())
        } else {
            append(buildPath(request.url()))
        }
        append(" HTTP/1.1")
    }

    fun buildPath(url: RequestUrl): String {
        val path = url.path()
        val query = url.query()
        // No query gives the bare path; "/search" with query "q=1" gives "/search?q=1", and an
        // empty query still adds "?".
        return when (query) {
            null -> path
            else -> "$path?$query"
        }
    }

    /**
     * The full URL is sent only for plain HTTP through an HTTP proxy; HTTPS or direct requests use
     * the path form.
     */
    fun useAbsoluteUrl(request: HttpRequest, proxyType: Proxy.Type): Boolean {
        return !request.isHttps && proxyType == Proxy.Type.HTTP
    }
}
