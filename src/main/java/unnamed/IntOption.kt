package unnamed

/**
 * List item holding an integer
 */
class IntOption(
    /**
     * Option numeric value
     */
    val value: Int) : NameListItem {
    /**
     * Item type 1 marks integer options; NameStatOption uses 0.
     */
    override val itemType: Int
        get() = 1
}
