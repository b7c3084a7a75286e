/*
 * Base for value transformers whose toString gives simple class name and hex identity hash.
 */
package unnamed

abstract class Transformer2 {
    abstract fun transform(value: Any?): Any?

    override fun toString(): String {
        return javaClass.simpleName + "@" + Integer.toHexString(System.identityHashCode(this))
    }
}
