package unnamed

import java.io.OutputStream

class OutputStreamSink constructor(private val out: OutputStream, private val timeout: StreamTimeout) : SinkBase {

    override fun write(source: DataBuffer, byteCount: Long) {
        // Throws when byteCount is negative or larger than source.size.
        ByteChecks.checkOffsetAndCount(source.size, 0, byteCount)
        var remainingByteCount = byteCount
        while (remainingByteCount > 0) {
            // The timeout is checked before each segment write, never during a blocking write.
            timeout.throwIfReached()
            val head = source.head!!
            val toCopy = minOf(remainingByteCount, (head.limit - head.pos).toLong()).toInt()
            out.write(head.data, head.pos, toCopy)
            head.pos += toCopy
            remainingByteCount -= toCopy.toLong()
            source.size = source.size - toCopy
            // A fully consumed segment is unlinked and recycled; a partly consumed one stays at
            // the head.
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentCache.recycle(head)
            }
        }
    }

    override fun flush() {
        out.flush()
    }

    override fun close() {
        out.close()
    }

    override fun timeout(): StreamTimeout = timeout

    override fun toString(): String = "sink($out)"
}
