/*
 * Checks that the app's start line and onLowMemory reach logcat, as ShadowLog captures it. Once
 * LogSetup.initLogging turns file logging on, the same onLowMemory line must land in the single
 * dated file under filesDir/logs.
 */
package com.almelia.svc

import com.almelia.StartApp
import com.almelia.calls_receiver.Calls
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import unnamed.LogSetup

/** The app's logging: its start and low memory go to logcat, and to the rolling log file while file logging is on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class LoggingTest {
    @Test
    fun startAndLowMemoryAreLoggedAndWrittenToTheRollingFileWhenFileLoggingIsOn() {
        val app = Calls.app
        // The start line is logged while the application is created, before the test body runs.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("VersionCode: 198, VersionName: 1.0.198, Android SDK: 35") })
        LogSetup.initLogging(app, true)
        app.onLowMemory()
        assertTrue(ShadowLog.getLogs().any { it.msg.trim() == "App: onLowMemory()" })
        val file = File(app.filesDir, "logs").listFiles()!!.single()
        assertTrue(file.name.matches(Regex("log-\\d{4}-\\d{2}-\\d{2}\\.log")))
        assertTrue(file.readText().contains("App: onLowMemory()"))
        LogSetup.initLogging(app, false)
    }
}
