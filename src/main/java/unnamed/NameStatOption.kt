package unnamed

import com.almelia.model.NameStat

/**
 * List item holding name statistics
 */
class NameStatOption(
    /**
     * Statistics data object for option
     */
    val stat: NameStat) : NameListItem
{
    // Item type 0 marks statistics options; IntOption uses 1.
    override val itemType: Int
        get() = 0
}
