package unnamed

import java.io.IOException
import java.net.ProtocolException
import okhttp3.Response
import okhttp3.internal.http2.ConnectionShutdownException

/**
 * Writes the request over the exchange and reads the response. With forWebSocket, a 101 response
 * has its body stripped instead of opened.
 */
class CallServerInterceptor(private val forWebSocket: Boolean) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val exchange = realChain.exchange!!
        val request = realChain.request
        val requestBody = request.body
        // Taken before headers are written; reported as sentRequestAtMillis.
        val sentRequestMillis = System.currentTimeMillis()

        // Makes sure responseHeadersStart fires once, whether headers came from the 100-continue
        // wait or the normal read.
        var invokeStartEvent = true
        var responseBuilder: Response.Builder? = null
        var sendRequestException: IOException? = null

        try {
            exchange.writeRequestHeaders(request)

            if (
                HttpMethod.permitsRequestBody(request.method) &&
                requestBody != null
            ) {
                // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
                // Continue" response before transmitting the request body. If we don't get that, return
                // what we did get (such as a 4xx response) without ever transmitting the request body.
                if ("100-continue".equals(request.header("Expect"), ignoreCase = true)) {
                    exchange.flushRequest()
                    responseBuilder = exchange.readResponseHeaders(expectContinue = true)
                    exchange.responseHeadersStart()
                    invokeStartEvent = false
                }
                if (responseBuilder == null) {
                    when {
                        requestBody.isDuplex() -> {
                            // Prepare a duplex body; it is not closed here.
                            exchange.flushRequest()
                            val bufferedRequestBody = exchange.createRequestBody(request, true).buffer()
                            requestBody.writeTo(bufferedRequestBody)
                        }
                        else -> {
                            // Write the request body if the "Expect: 100-continue" expectation was met.
                            val bufferedRequestBody = exchange.createRequestBody(request, false).buffer()
                            requestBody.writeTo(bufferedRequestBody)
                            bufferedRequestBody.close()
                        }
                    }
                } else {
                    exchange.noRequestBody()
                    if (!exchange.connection.isMultiplexed) {
                        // If the "Expect: 100-continue" expectation wasn't met, prevent the HTTP/1 connection
                        // from being reused.
                        exchange.noNewExchangesOnConnection()
                    }
                }
            } else {
                exchange.noRequestBody()
            }

            // A duplex body stays open after this method, so the request is finished only for
            // bodiless or non-duplex requests.
            if (requestBody == null || !requestBody.isDuplex()) {
                exchange.finishRequest()
            }
        } catch (e: IOException) {
            if (e is ConnectionShutdownException) {
                throw e // No request was sent so there's no response to read.
            }
            if (!exchange.hasFailure) {
                throw e // Don't attempt to read the response; we failed to send the request.
            }
            // A write failure the exchange recorded is kept so a response the server already sent
            // can still be read; if that read fails too, it is attached as suppressed.
            sendRequestException = e
        }

        try {
            if (responseBuilder == null) {
                responseBuilder = exchange.readResponseHeaders(expectContinue = false)!!
                if (invokeStartEvent) {
                    exchange.responseHeadersStart()
                    invokeStartEvent = false
                }
            }
            var response = responseBuilder
                .request(request)
                .handshake(exchange.connection.handshake())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
            var code = response.code

            if (code == 100) {
                // Server sent a 100-continue even though we did not request one. Try again to read the actual response.
                responseBuilder = exchange.readResponseHeaders(expectContinue = false)!!
                if (invokeStartEvent) {
                    exchange.responseHeadersStart()
                }
                response = responseBuilder
                    .request(request)
                    .handshake(exchange.connection.handshake())
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build()
                code = response.code
            }

            exchange.responseHeadersEnd(response)

            // A WebSocket upgrade leaves the stream to the socket, so no body is opened for it.
            response = if (forWebSocket && code == 101) {
                stripBody(response)
            } else {
                response.newBuilder()
                    .body(exchange.openResponseBody(response))
                    .build()
            }
            // Connection: close from either side stops the connection from carrying later
            // exchanges.
            if (
                "close".equals(response.request.header("Connection"), ignoreCase = true) ||
                "close".equals(response.header("Connection"), ignoreCase = true)
            ) {
                exchange.noNewExchangesOnConnection()
            }
            // 204 and 205 must carry no body; a positive declared length fails, while an unknown
            // length (-1) passes.
            if ((code == 204 || code == 205) && response.body.contentLength() > 0L) {
                throw ProtocolException(
                    "HTTP $code had non-zero Content-Length: ${response.body.contentLength()}"
                )
            }
            return response
        } catch (e: IOException) {
            if (sendRequestException != null) {
                sendRequestException.addSuppressed(e)
                throw sendRequestException
            }
            throw e
        }
    }
}
