package unnamed

fun safeToString(continuation: ak<*>): String {
    return if (continuation is kr<*>) {
        continuation.toString()
    } else {
        // If toString throws, the class name stands in for it and the error goes no further.
        try {
            continuation.toString() + "@" + defaultHashHex(continuation)
        } catch (e: Throwable) {
            continuation.javaClass.name + "@" + defaultHashHex(continuation)
        }
    }
}

fun classSimpleName(o: Any): String {
    return o.javaClass.simpleName
}

fun defaultHashHex(o: Any): String {
    return Integer.toHexString(System.identityHashCode(o))
}
