/*
 * Keeps four empty per-thread DecimalFormat slots and a debug flag fixed at false.
 */
package unnamed

import java.text.DecimalFormat

object DecimalFormatHolder {

    private val debugEnabled = false

    val decimalFormatPool = Array<ThreadLocal<DecimalFormat>>(4) { ThreadLocal() }

    fun isDebugEnabled(): Boolean {
        return debugEnabled
    }

}
