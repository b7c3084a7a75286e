@file:JvmName("LogUtils")

package unnamed

import android.util.Log
import org.slf4j.Logger

// The app's logging helper: a message goes to the given logger (logback: logcat and, when file
// logging is on, the rolling log file) or, without one, to android.util.Log.

fun logInfo(tag: String, logger: Logger?, msg: String?) {
    if (logger != null) logger.info("{}: {}", tag, msg) else Log.i(tag, msg ?: "")
}

fun logWarn(tag: String, logger: Logger?, msg: String?) {
    if (logger != null) logger.warn("{}: {}", tag, msg) else Log.w(tag, msg ?: "")
}

fun logError(tag: String, logger: Logger?, t: Throwable?, msg: String?) {
    if (logger != null) logger.error("$tag: $msg", t) else Log.e(tag, msg ?: "", t)
}

fun logException(tag: String, logger: Logger?, t: Throwable?) = logError(tag, logger, t, t?.message)
