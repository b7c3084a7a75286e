/*
 * Covers call recording with recording switched on before every test. RECORD_AUDIO is granted,
 * WTAccessibilityService is listed in the secure settings, and the recording source, delay and
 * format are stored. One test follows the accessibility popup from ringing to hang-up, advancing
 * the main looper one second at a time to see when recording starts. The other drives CallRecorder
 * directly and inspects the shadow MediaRecorder it configured.
 */
package com.almelia.svc

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.media.MediaRecorder
import android.provider.Settings
import android.telephony.TelephonyManager.EXTRA_STATE_IDLE
import android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK
import android.telephony.TelephonyManager.EXTRA_STATE_RINGING
import android.widget.Button
import com.almelia.R
import com.almelia.StartApp
import com.almelia.WTAccessibilityService
import com.almelia.calls_receiver.Calls
import com.almelia.calls_receiver.Calls.phoneState
import com.almelia.calls_receiver.Calls.prefs
import com.almelia.calls_receiver.Calls.screenshot
import com.almelia.calls_receiver.Calls.waitFor
import com.almelia.calls_receiver.Calls.windows
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import unnamed.CallRecorder

/** Call recording: the popup of the accessibility service (Android 10 and later), the recorder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class RecordingTest {
    @Before
    fun recordingOn() {
        val app = Calls.app
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The flattened component name is written into ENABLED_ACCESSIBILITY_SERVICES, the form
        // that system setting uses.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, WTAccessibilityService::class.java).flattenToString())
        // The tests check these values: recording starts two seconds after the answer, and "3gp"
        // yields THREE_GPP output with AMR_NB encoding.
        prefs.edit().putBoolean("record_on", true).putInt("record_source", MediaRecorder.AudioSource.MIC)
            .putInt("record_delay", 2).putString("record_format", "3gp").commit()
    }

    @Test
    fun callIsRecordedFromTheAnswerWithTheDelayToTheHangUp() {
        Calls.register("+79001150001")
        // The service is created before the ring, so it is in place when the call starts.
        val service = Robolectric.buildService(WTAccessibilityService::class.java).create().get()
        phoneState(EXTRA_STATE_RINGING, "+79005553001")
        // The popup is told apart from other windows by its recording_popup_phone view.
        val popup = waitFor { windows().firstOrNull { it.findViewById<android.view.View>(R.id.recording_popup_phone) != null } }
        val button = popup.findViewById<Button>(R.id.recording_popup_button)
        assertEquals("Record", button.text.toString())

        phoneState(EXTRA_STATE_OFFHOOK, "+79005553001")
        // One second after the answer the button still reads Record; after the second second,
        // matching the stored delay of 2, it reads Stop.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("Record", button.text.toString())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("Stop", button.text.toString())
        screenshot(popup, "calls-07-recording-popup")

        phoneState(EXTRA_STATE_IDLE, "+79005553001")
        // Hang-up hides the popup and removes its window.
        assertFalse(service.recordingPopup!!.isShown())
        assertFalse(windows().contains(popup))
    }

    @Test
    fun recorderUsesTheChosenSourceAndFormatAndKeepsTheRecord() {
        Calls.register("+79001150002")
        val app = Calls.app
        val recorder = CallRecorder(false)
        recorder.start(app)
        // CallRecorder keeps its MediaRecorder in the private field "recorder", so reflection is
        // used to reach it and its shadow.
        val media = CallRecorder::class.java.getDeclaredField("recorder").apply { isAccessible = true }.get(recorder) as MediaRecorder
        val shadow = shadowOf(media)
        assertEquals(listOf(MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.THREE_GPP, MediaRecorder.AudioEncoder.AMR_NB),
            listOf(shadow.audioSource, shadow.outputFormat, shadow.audioEncoder))
        // What the phone's recorder would have written; Robolectric's writes nothing.
        File(shadow.outputPath).writeText("audio")
        // Stopping keeps the written file, so exactly one file ends up under filesDir/records.
        recorder.stop(app)
        assertEquals(1, File(app.filesDir, "records").listFiles()!!.size)
    }
}
