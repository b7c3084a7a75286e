package unnamed

import java.util.Arrays

/**
 * @return a copy of the receiver taking only elements in range [[from], [to])
 */
public fun ByteArray.copyOfRangeBytes(from: Int,
                                      to: Int): ByteArray {
    // Only to is checked here. Arrays.copyOfRange throws on a negative from, a from past the end,
    // or from greater than to.
    if (to > size) throw IndexOutOfBoundsException("toIndex ($to) is greater than size ($size).")
    return Arrays.copyOfRange(this, from, to)
}

/**
 * @return a copy of the receiver taking only elements in range [[from], [to])
 */
public fun <T> Array<T>.copyOfRangeObjects(from: Int, to: Int): Array<T> {
    if (to > size) throw IndexOutOfBoundsException("toIndex ($to) is greater than size ($size).")
    return Arrays.copyOfRange(this, from, to)
}

/**
 * @return a copy with elements of the receiver concatenated with the elements of [elements]
 */
public fun <T> Array<T>.plusArrays(elements: Array<T>): Array<T> {
    val thisSize = size
    val arraySize = elements.size
    // The copy keeps the receiver's runtime element type. Elements of another runtime type throw
    // ArrayStoreException, and a summed size past Int.MAX_VALUE goes negative and fails.
    val result = Arrays.copyOf(this, thisSize + arraySize)
    System.arraycopy(elements, 0, result, thisSize, arraySize)
    return result
}

/**
 * @return the [Array] as a [List]
 */
public fun <T> Array<T>.asList(): List<T> {
    return Arrays.asList(*this)
}

/**
 * Copies the range [[startIndex], [endIndex]) of the receiver into [destination] at [destinationOffset].
 */
public fun ByteArray.copyBytesInto(
    destination: ByteArray,
    destinationOffset: Int = 0,
    startIndex: Int = 0,
    endIndex: Int = size
): ByteArray {
    // System.arraycopy checks the bounds. Overlapping ranges of one array copy correctly, as if
    // through a temporary buffer.
    System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
    return destination
}

/**
 * Copies the range [[startIndex], [endIndex]) of the receiver into [destination] at [destinationOffset].
 */
public fun <T> Array<T>.copyArrayInto(
    destination: Array<T>,
    destinationOffset: Int = 0,
    startIndex: Int = 0,
    endIndex: Int = size
): Array<T> {
    System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
    return destination
}

/**
 * Fills the range [[fromIndex], [toIndex]) with [element].
 */
public fun ByteArray.fillBytes(element: Byte, fromIndex: Int, toIndex: Int) {
    // Throws IllegalArgumentException when fromIndex > toIndex, and an index exception when the
    // range leaves the array.
    Arrays.fill(this, fromIndex, toIndex, element)
}

/**
 * Fills the range [[fromIndex], [toIndex]) with [element].
 */
fun IntArray.fillInts(element: Int, fromIndex: Int, toIndex: Int) {
    Arrays.fill(this, fromIndex, toIndex, element)
}

/**
 * Fills the range [[fromIndex], [toIndex]) with [element].
 */
fun <T> Array<T>.fillArray(element: T, fromIndex: Int = 0, toIndex: Int = size) {
    Arrays.fill(this, fromIndex, toIndex, element)
}

/**
 * Sorts the array in place with [comparator].
 */
public fun <T> Array<T>.sortWithComparator(comparator: Comparator<in T>) {
    // Arrays.sort on objects is stable, so equal elements keep their order.
    if (size > 1) Arrays.sort(this, comparator)
}
