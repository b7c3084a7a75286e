package unnamed

object IntMath {
    /** A stored count and a loaded list's size give the larger of the two. */
    fun resolve(count: Int, loaded: Int): Int = maxOf(count, loaded)
}
