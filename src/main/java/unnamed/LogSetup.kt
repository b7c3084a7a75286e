/*
 * Configures logback's root logger and builds intents for sharing files. initLogging stops the
 * shared LoggerContext and sets the root logger to TRACE. When asked, it attaches a day-based
 * rolling file appender under filesDir/logs, and in every case it attaches a logcat appender.
 * createShareIntent turns a file into a provider URI and wraps it in a chooser intent.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy
import java.io.File
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** Logging of the app (logback) and sharing of its log files. */
object LogSetup {

// Chooser intent that shares the file through the app's provider and grants read access to it
fun createShareIntent(activity: Activity, mimeType: String, applicationId: String, title: String, file: File): Intent {
    // getUriForFile throws IllegalArgumentException when the file lies outside the paths
    // configured for this authority, so any shared file must sit in such a path.
    val uri: Uri = FileProvider.getUriForFile(activity, "$applicationId.provider", file)
    // The read grant lets the chosen app open the content URI without holding a permission of its
    // own.
    return ShareCompat.IntentBuilder.from(activity).setType(mimeType).setStream(uri).setChooserTitle(title).createChooserIntent()
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
}

fun initLogging(context: Context, logToFile: Boolean) {
    val logCtx = LoggerFactory.getILoggerFactory() as LoggerContext
    // Stopping the context resets it and drops appenders from an earlier call, so a second call
    // does not add them twice.
    logCtx.stop()
    val logger = LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME) as ch.qos.logback.classic.Logger
    // TRACE lets every event through to the appenders, and no level filter is set on them.
    logger.level = Level.TRACE
    if (logToFile) {
        val encoder = PatternLayoutEncoder().apply {
            this.context = logCtx
            pattern = "%d{HH:mm:ss.SSS} %-5level %c{.} %msg%n"
            start()
        }
        val logDir = File(context.filesDir, "logs")
        if (!logDir.exists()) {
            logDir.mkdirs()
        }
        val logDirName = logDir.absolutePath + File.separator
        val rollingFileAppender = RollingFileAppender<ILoggingEvent>().apply {
            this.context = logCtx
            name = "logFile"
            this.encoder = encoder
            isAppend = true
            // Prudent mode locks the file around each write, and logback then takes the active
            // file name from fileNamePattern, which is why no file is set.
            isPrudent = true
        }
        val policy = TimeBasedRollingPolicy<ILoggingEvent>().apply {
            this.context = logCtx
            // The policy reads settings of its parent appender, so it is linked before it starts.
            setParent(rollingFileAppender)
            // %d without a pattern is day-based, so each day writes to its own log file named by
            // that day.
            fileNamePattern = "${logDirName}log-%d.log"
            // Only files for the last three days are kept, and older ones are removed when the log
            // rolls over.
            maxHistory = 3
            start()
        }
        // The appender needs its rolling policy in place before it starts, or it will not start.
        rollingFileAppender.rollingPolicy = policy
        rollingFileAppender.start()
        logger.addAppender(rollingFileAppender)
    }
    val layoutEncoder = PatternLayoutEncoder().apply {
        this.context = logCtx
        // Logcat records carry their own time and level, so only the message is written.
        pattern = "%msg%n"
        start()
    }
    val logcatAppender = LogcatAppender().apply {
        this.context = logCtx
        encoder = layoutEncoder
        name = "logcat"
        start()
    }
    logger.addAppender(logcatAppender)
}
}
