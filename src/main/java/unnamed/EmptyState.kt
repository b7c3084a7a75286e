package unnamed

class EmptyState(private val active: Boolean) : EmptyStateBase {
    override fun isActive() = active

    /**
     * Always null: this state never holds handlers.
     */
    override fun handlers(): HandlerList? = null

    /**
     * Prints "Empty{Active}" or "Empty{New}".
     */
    override fun toString(): String = "Empty{${if (isActive()) "Active" else "New"}}"
}
