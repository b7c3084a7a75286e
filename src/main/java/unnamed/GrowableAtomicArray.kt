/*
 * Holds atomic slots; reads past the end return null, and writes past the end grow the array by
 * copying.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray

internal class GrowableAtomicArray<T> (initialSize: Int) {
    @Volatile private var array = AtomicReferenceArray<T>(initialSize)

    fun get(index: Int): T? {
        // Reads the volatile field once so the bounds check and the get use the same array.
        val array = array
        if (index < array.length()) {
            return array.get(index)
        } else {
            return null
        }
    }

    fun size(): Int = array.length()

    fun set(index: Int, value: T) {
        val curArray = array
        val oldSize = curArray.length()
        if (index < oldSize) {
            curArray.set(index, value)
        } else {
            // Grow to at least double the old size, copying the old elements.
            val newArray = AtomicReferenceArray<T>((index + 1).coerceAtLeast(oldSize * 2))
            for (i in 0 until oldSize) newArray.set(i, curArray.get(i))
            newArray.set(index, value)
            array = newArray
        }
    }
}
