package unnamed

/** A row of the names list; its itemType picks the row's view (see NameListAdapter). */
interface NameListItem {
    val itemType: Int
}
