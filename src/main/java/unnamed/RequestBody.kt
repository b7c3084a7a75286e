package unnamed

import java.io.IOException

/**
 * Subclasses supply contentType and writeTo. Length, one-shot and duplex defaults come from
 * RequestBodyCommon.
 */
abstract class RequestBody {

    companion object RequestBodyFactory {
        /** Returns a new request body that transmits [content]. */
        @JvmStatic
        fun createFromBytes(contentType: MediaType?, content: ByteArray): RequestBody {
            return createFromByteRange(contentType, content, offset = 0, byteCount = content.size)
        }

        /** Returns a new request body that transmits the specified [byteCount] bytes of [content], starting at [offset]. */
        fun createFromByteRange(contentType: MediaType?, content: ByteArray, offset: Int = 0, byteCount: Int = content.size): RequestBody {
            // Content type comes first here but second in createFromByteArray.
            return createFromByteArray(content, contentType, offset, byteCount)
        }

        /** Returns a new request body that transmits [content] using the charset of [contentType]. */
        @JvmStatic
        fun createFromString(content: String, contentType: MediaType?): RequestBody {
            // Both charset and type come from charsetAndType on a possibly null contentType. The
            // body carries the returned type, which may differ from the argument.
            val (charset, type) = contentType.charsetAndType()
            val bytes = content.toByteArray(charset)
            return createFromByteArray(bytes, type, 0, bytes.size)
        }

        /** Returns a new request body that transmits [content]. */
        fun createFromByteArray(content: ByteArray, contentType: MediaType? = null, offset: Int = 0, byteCount: Int = content.size): RequestBody {
            // offset and byteCount are passed on unchecked here.
            return RequestBodyCommon.toRequestBody(content, contentType, offset, byteCount)
        }
    }

    /** Returns the Content-Type header for this body. */
    abstract fun contentType(): MediaType?

    /**
     * Returns the number of bytes that will be written to `sink` in a call to [writeTo].
     */
    @Throws(IOException::class)
    open fun contentLength(): Long = RequestBodyCommon.contentLength(this)

    @Throws(IOException::class)
    abstract fun writeTo(sink: ByteSink)

    open fun isOneShot(): Boolean = RequestBodyCommon.isOneShot(this)

    open fun isDuplex(): Boolean = RequestBodyCommon.isDuplex(this)
}
