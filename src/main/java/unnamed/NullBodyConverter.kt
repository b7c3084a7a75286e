package unnamed

/**
 * Adds no members of its own to BodyConverter<Any>.
 */
class NullBodyConverter : BodyConverter<Any>
