/*
 * A single-method contract for handing out an Iterator over T.
 */
package unnamed

interface IterableSource<T> {
    fun iterator(): Iterator<T>
}
