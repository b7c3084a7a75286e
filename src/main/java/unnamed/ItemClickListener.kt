/*
 * Gets a tapped row's position and item; HistoryAdapter reports taps here.
 */
package unnamed

interface ItemClickListener {
    fun onItemClick(position: Int, item: Any?)
}
