/*
 * Sends incoming calls through the call-screening path with Calls.screen. Each call returns a
 * handle whose verdict for the system is read with Calls.response. Tests press the overlay
 * window's buttons and then check that response, the ObjectBox rows and, after a block, what the
 * app's own server lookup reports. An IDLE broadcast ends each call before the next one is
 * screened.
 */
package com.almelia.svc

import android.telephony.TelephonyManager.EXTRA_STATE_IDLE
import android.view.View
import android.widget.EditText
import com.almelia.R
import com.almelia.StartApp
import com.almelia.calls_receiver.Calls
import com.almelia.calls_receiver.Calls.phoneState
import com.almelia.calls_receiver.Calls.prefs
import com.almelia.calls_receiver.Calls.response
import com.almelia.calls_receiver.Calls.screen
import com.almelia.calls_receiver.Calls.screenshot
import com.almelia.calls_receiver.Calls.text
import com.almelia.calls_receiver.Calls.waitFor
import com.almelia.calls_receiver.Calls.windows
import com.almelia.model.BanPhone
import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.model.RejectedCall
import com.almelia.network.InfoRequestType
import com.almelia.ui.common.banPhone
import com.almelia.ui.common.getPhoneInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Ringing calls as Telecom hands them to the call-screening service (Android 10 and later). */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class CallScreeningTest {
    /** Waits for the window of a screened call once the server has answered for it. */
    private fun windowWithData(name: String): View =
        waitFor { windows().singleOrNull()?.takeIf { text(it, R.id.call_window_name) == name } }

    /**
     * Three numbers each get one window: the first is rejected, the second closed and the third
     * blocked through its form.
     */
    @Test
    fun windowRejectsAllowsAndBlocks() {
        Calls.report("+79001131001", "+79005552001", "Courier")
        Calls.report("+79001131001", "+79005552002", "Bank")
        Calls.register("+79001130001")
        // Committed before the first screening, so the first window already reads it.
        prefs.edit().putBoolean("3V7ldTC1", true).commit()
        val r = Calls.receiver

        // screen returns at once. The window comes later, once windowWithData sees the server's
        // name in it.
        val rejected = screen("+79005552001")
        var window = windowWithData("Courier")
        assertEquals(View.VISIBLE, window.findViewById<View>(R.id.call_window_buttons).visibility)
        screenshot(window, "calls-05-window-buttons")
        window.findViewById<View>(R.id.call_window_reject).performClick()
        assertEquals(emptyList<View>(), windows())
        // The reject button sets rejectCall but not silenceCall in the response.
        assertTrue(response(rejected)!!.rejectCall)
        assertFalse(response(rejected)!!.silenceCall)
        phoneState(EXTRA_STATE_IDLE, "+79005552001")

        val allowed = screen("+79005552002")
        window = windowWithData("Bank")
        // Closing the window lets the call through, so the response has rejectCall false.
        window.findViewById<View>(R.id.call_window_close).performClick()
        assertEquals(emptyList<View>(), windows())
        assertFalse(response(allowed)!!.rejectCall)
        phoneState(EXTRA_STATE_IDLE, "+79005552002")

        val blocked = screen("+79005552003")
        // This number was never reported, so the name field is expected to show the number itself.
        window = windowWithData("+79005552003")
        window.findViewById<View>(R.id.call_window_block).performClick()
        // The block button rejects the call before the form is filled in.
        assertTrue(response(blocked)!!.rejectCall)
        // The call is rejected and the block form asks for a name and a reason.
        val form = windows().single()
        // Pressing block with an empty name shows name_error and leaves the form open; the second
        // press, after a name is typed, closes it.
        form.findViewById<View>(R.id.block).performClick()
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.name_error).visibility)
        form.findViewById<EditText>(R.id.name).setText("Collector")
        form.findViewById<EditText>(R.id.comment).setText("calls every day")
        screenshot(form, "calls-06-block-form")
        form.findViewById<View>(R.id.block).performClick()
        assertEquals(emptyList<View>(), windows())
        // The ban is stored under the number's digits, 79005552003L, with the comment as its
        // reason.
        assertEquals("calls every day", waitFor { r.boxStore.boxFor(BanPhone::class.java).get(79005552003L) }.reason)
        phoneState(EXTRA_STATE_IDLE, "+79005552003")
        // The server keeps the ban: the app's own lookup of the number says so.
        r.boxStore.boxFor(PhoneData::class.java).removeAll()
        // With the cached PhoneData rows removed just above, the bannedByMe value read below can
        // only come from this lookup.
        runBlocking {
            val request = PhoneRequest.createRequest("+79005552003", false, null, InfoRequestType.UserInitiated.value, false)
            getPhoneInfo(null, r.api, r.storage, r.boxStore, request, false, null, null)
        }
        assertEquals(true, r.boxStore.boxFor(PhoneData::class.java).get(79005552003L).bannedByMe)
    }

    /**
     * Both numbers are banned through banPhone before any call, so screening needs no window to
     * reject them.
     */
    @Test
    fun bannedCallIsRejectedSilentlyWithTheCallLogAndNotificationSettings() {
        Calls.register("+79001130002")
        val r = Calls.receiver
        runBlocking {
            banPhone(r.api, r.storage, r.boxStore, "+79005552011", null, false, "robot", 1, null, null)
            banPhone(r.api, r.storage, r.boxStore, "+79005552012", null, false, "robot", 1, null, null)
        }
        val first = screen("+79005552011")
        val byDefault = waitFor { response(first) }
        // With default settings the banned call is rejected, disallowed, silenced and left out of
        // the call log, but its notification is not skipped.
        assertEquals(listOf(true, true, true, true, false),
            byDefault.run { listOf(rejectCall, disallowCall, silenceCall, skipCallLog, skipNotification) })
        // Screening a banned call also starts the WatchMan service.
        assertEquals(WatchMan::class.java.name, shadowOf(Calls.app).nextStartedService.component!!.className)
        phoneState(EXTRA_STATE_IDLE, "+79005552011")

        // Changing these two stored flags makes the next banned call keep its call-log entry and
        // skip its notification.
        prefs.edit().putBoolean("Gb5FAp2K", false).putBoolean("UwnzL4mV", true).commit()
        val second = screen("+79005552012")
        val changed = waitFor { response(second) }
        assertEquals(listOf(false, true), changed.run { listOf(skipCallLog, skipNotification) })
        // Both calls are recorded with rejectType 3, whatever the call-log and notification
        // settings.
        assertEquals(listOf(3, 3), waitFor { r.boxStore.boxFor(RejectedCall::class.java).all.takeIf { it.size == 2 } }.map { it.rejectType })
    }
}
