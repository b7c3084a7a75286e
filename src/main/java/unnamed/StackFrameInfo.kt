/*
 * Pairs a stack trace element with its caller's frame, forming a chain.
 */
package unnamed

interface StackFrameInfo {
    val stackTraceElement: StackTraceElement?
    val callerFrame: StackFrameInfo?
}
