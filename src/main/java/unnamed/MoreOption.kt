package unnamed

/** The names list's last row without a full-list tariff: it offers the tariff. */
class MoreOption private constructor() : NameListItem {
    override val itemType: Int
        get() = 2

    companion object {
        val instance = MoreOption()
    }
}
