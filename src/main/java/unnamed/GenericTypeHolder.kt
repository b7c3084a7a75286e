package unnamed

/**
 * Declares no state or members beyond Marker.
 */
internal class GenericTypeHolder<T> : Marker<Any?>
