package unnamed

import kotlin.sequences.SequencesKt__SequencesKt

/**
 * An open subclass of the stdlib sequences facade that adds no members.
 */
open class SequenceUtils : SequencesKt__SequencesKt() {}
