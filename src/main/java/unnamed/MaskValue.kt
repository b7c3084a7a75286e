/*
 * A contract exposing two integers, a value and its mask.
 */
package unnamed

abstract interface MaskValue {
    val value: Int
    val mask: Int
}
