// Part of a stand-in for ObjectBox's Java API (here objectbox-kotlin's extension), used on Arm
// where no native library is served.
package io.objectbox.kotlin

import io.objectbox.Box
import io.objectbox.BoxStore

inline fun <reified T> BoxStore.boxFor(): Box<T> = boxFor(T::class.java)
