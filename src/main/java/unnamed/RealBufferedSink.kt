package unnamed

import java.nio.ByteBuffer
import okio.ByteString

/**
 * Writes collect in buffer, and only complete segments pass to sink until flush or close.
 */
internal class RealBufferedSink(
  @JvmField val sink: SinkBase
) : BufferedDataSink {
  @JvmField
  var closed = false

  @JvmField
  val buffer: DataBuffer = DataBuffer()

  override fun buffer(): DataBuffer = buffer

  override fun writeBuffer(source: DataBuffer, byteCount: Long) {
    // Every write and emit throws IllegalStateException once closed.
    check(!closed) { "closed" }
    buffer.writeBuffer(source, byteCount)
    emitCompleteSegments()
  }

  override fun writeByteString(byteString: ByteString): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeByteString(byteString)
    return emitCompleteSegments()
  }

  override fun writeByteArray(source: ByteArray): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeByteArray(source)
    return emitCompleteSegments()
  }

  override fun writeByteArrayPart(
    source: ByteArray,
    offset: Int,
    byteCount: Int
  ): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeByteArrayPart(source, offset, byteCount)
    return emitCompleteSegments()
  }

  override fun writeUtf8(string: String): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeUtf8(string)
    return emitCompleteSegments()
  }

 override fun write(source: ByteBuffer): Int {
    check(!closed) { "closed" }
    val result = buffer.write(source)
    emitCompleteSegments()
    // Returns the count taken into buffer, which may not have reached sink yet.
    return result
  }

  override fun writeDecimalLong(v: Long): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeDecimalLong(v)
    return emitCompleteSegments()
  }

  override fun writeShort(s: Int): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeShort(s)
    return emitCompleteSegments()
  }

  override fun writeInt(i: Int): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeInt(i)
    return emitCompleteSegments()
  }

  override fun writeByte(b: Int): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeByte(b)
    return emitCompleteSegments()
  }

  override fun emitCompleteSegments(): BufferedDataSink {
    check(!closed) { "closed" }
    // A partial tail segment stays buffered, so small writes are batched.
    val byteCount = buffer.completeSegmentByteCount()
    if (byteCount > 0L) sink.writeBuffer(buffer, byteCount)
    return this
  }

  override fun flush() {
    check(!closed) { "closed" }
    if (buffer.size() > 0L) {
      // Unlike emitCompleteSegments, this pushes the partial tail too before flushing sink.
      sink.writeBuffer(buffer, buffer.size())
    }
    sink.flush()
  }

  override fun isOpen(): Boolean = !closed

  override fun close() {
    // A second close does nothing, even if the first one threw.
    if (closed) return

    // Emit buffered data to the underlying sink. If this fails, the sink
    // is still closed.
    var thrown: Throwable? = null
    try {
      if (buffer.size() > 0L) {
        sink.writeBuffer(buffer, buffer.size())
      }
    } catch (e: Throwable) {
      thrown = e
    }

    try {
      sink.close()
    } catch (e: Throwable) {
      // The first failure wins. A write error is rethrown over a close error.
      if (thrown == null) thrown = e
    }

    // Set even after a failure, so buffered data is never written twice.
    closed = true
    if (thrown != null) throw thrown
  }

  override fun timeout(): IoTimeout = sink.timeout()

  override fun toString(): String = "buffer($sink)"
}
