package unnamed

/**
 * Declares no members; any behavior comes from ResultCallback2.
 */
class NoOpResultCallback : ResultCallback2<Any>
