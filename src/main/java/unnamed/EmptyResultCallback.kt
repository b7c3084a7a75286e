package unnamed

/**
 * Adds no members beyond what ResultCallback2 declares.
 */
class EmptyResultCallback : ResultCallback2<Any>
