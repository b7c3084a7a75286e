package unnamed

import java.io.File

/**
 * A screen that shares packed files (records, logs).
 */
interface LogsView {
    fun onSendLogs(file: File, data: Any?)
    fun onSendFailed(data: Any?)
}
