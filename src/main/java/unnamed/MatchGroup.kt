package unnamed

/**
 * A captured group of a match.
 *
 * @param value The value of the captured group.
 * @param range The character range of the captured group.
 */
public data class MatchGroup(val value: String, val range: IntRange)
