package unnamed

/**
 * Declares no state or members beyond Marker.
 */
internal class EmptyReference : Marker<Any?>
