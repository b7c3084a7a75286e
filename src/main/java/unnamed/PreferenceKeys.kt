package unnamed

import unnamed.PreferenceData.PreferenceKey

/**
 * The type argument fixes the value type read and written under this name.
 */
fun booleanKey(name: String) = PreferenceKey<Boolean>(name)

fun doubleKey(name: String) = PreferenceKey<Double>(name)

fun floatKey(name: String) = PreferenceKey<Float>(name)

fun intKey(name: String) = PreferenceKey<Int>(name)

fun longKey(name: String) = PreferenceKey<Long>(name)

fun stringKey(name: String) = PreferenceKey<String>(name)

fun stringSetKey(name: String) = PreferenceKey<Set<String>>(name)
