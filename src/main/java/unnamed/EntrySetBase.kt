/*
 * Base for a map's entry set that sends contains and remove to entry-level methods a subclass
 * implements.
 */
package unnamed

internal abstract class EntrySetBase<E : Map.Entry<K, V>, K, V>() : AbstractMutableSet<E>() {

    abstract fun containsMapEntry(entry: Map.Entry<K, V>): Boolean

    final override fun contains(element: E): Boolean = containsMapEntry(element)

    abstract fun removeEntry(entry: Map.Entry<*, *>): Boolean

    final override fun remove(element: E): Boolean = removeEntry(element)
}
