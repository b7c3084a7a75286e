package unnamed

import java.util.AbstractMap

/**
 * Each view property calls its factory on every access, so any caching is left to the subclass.
 */
abstract class AbstractViewMap<K, V> : AbstractMap<K, V>() {

    /**
     * Creates the entry set view.
     *
     * @return the entry set view.
     */
    abstract fun createEntrySet(): MutableSet<MutableMap.MutableEntry<K, V>>

    /**
     * Creates the key set view.
     *
     * @return the key set view.
     */
    abstract fun createKeySet(): MutableSet<K>

    /**
     * Calculates the size of this map.
     *
     * @return the size of this map.
     */
    abstract fun computeSize(): Int

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = createEntrySet()

    override val keys: MutableSet<K>
        get() = createKeySet()

    override val size: Int
        get() = computeSize()

    /**
     * By default this falls back to AbstractMap's values view, which is derived from the entries.
     */
    open fun createValueCollection(): MutableCollection<V> {
        return super.values
    }

    override val values: MutableCollection<V>
        get() = createValueCollection()
}
