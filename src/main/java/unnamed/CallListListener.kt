package unnamed

/** Told of an action on a row of a list: the row's position, the action (0 opens it) and its item. */
interface CallListListener {
    fun onItemAction(position: Int, action: Int, item: Any?)
}
