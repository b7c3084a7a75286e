/*
 * Drives the whole incoming-call path through the phone-state broadcast under Robolectric. The
 * shared Calls helpers put reports on the server, register the user, send RINGING, OFFHOOK and
 * IDLE for a number, and poll for the overlay windows the app adds. Assertions read view texts and
 * visibilities off those windows. They also inspect the ObjectBox store through Calls.receiver and
 * check the shadow NotificationManager. Each test registers a different user number and calls its
 * own numbers, and a screenshot is saved from a window only in the state asserted just before it.
 */
package com.almelia.calls_receiver

import com.almelia.ui.main.HostCallLog
import android.app.Notification
import android.app.NotificationManager
import android.telephony.TelephonyManager.EXTRA_STATE_IDLE
import android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK
import android.telephony.TelephonyManager.EXTRA_STATE_RINGING
import android.view.View
import android.widget.CheckBox
import com.almelia.AppStart
import com.almelia.R
import com.almelia.StartApp
import com.almelia.calls_receiver.Calls.phoneState
import com.almelia.calls_receiver.Calls.prefs
import com.almelia.calls_receiver.Calls.report
import com.almelia.calls_receiver.Calls.screenshot
import com.almelia.calls_receiver.Calls.text
import com.almelia.calls_receiver.Calls.waitFor
import com.almelia.calls_receiver.Calls.windows
import com.almelia.model.Contact
import com.almelia.model.HistoryItem
import com.almelia.model.PhoneData
import com.almelia.model.RejectedCall
import com.almelia.ui.common.banPhone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A ringing call as the phone reports it (the phone-state broadcast), with the app started and registered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class IncomingCallTest {
    /**
     * Runs under FlakyNetworkApp. The test flips FlakyNetwork.up so the lookup first fails and
     * then succeeds while the same window stays on screen.
     */
    @Test
    @Config(application = FlakyNetworkApp::class)
    fun ringShowsTheWindowWaitingThenTheServersDataAndAnswerClosesIt() {
        val number = "+79005551001"
        // Three different reporters flag the same number for a ban, and only the first gives a
        // name. The window is later expected to show that name with the info text "Spam".
        report("+79001121001", number, "Pizza Place", ban = true)
        report("+79001121002", number, ban = true)
        report("+79001121003", number, ban = true)
        Calls.register("+79001120001")
        // commit() writes synchronously, so both values are already stored when the ringing
        // broadcast is handled.
        prefs.edit().putLong("2Wo8dTz7", 1200L).putBoolean("6V7ldTy1", false).commit()

        // The lookup fails at first and is retried; the window waits for it.
        FlakyNetwork.up = false
        // Taken just before the broadcast, so the elapsed-time check below measures from the ring
        // to the moment a window exists.
        val rang = System.currentTimeMillis()
        phoneState(EXTRA_STATE_RINGING, number)
        // singleOrNull keeps the poll going while there is no window or more than one, so this
        // returns only once exactly one window is shown.
        val window = waitFor { windows().singleOrNull() }
        // With 1200 stored above and the network down, the window must not appear sooner than 1200
        // ms after the ring.
        assertTrue(System.currentTimeMillis() - rang >= 1200)
        assertEquals(number, text(window, R.id.call_window_name))
        assertEquals("Looking up the number…", text(window, R.id.call_window_info))
        assertEquals(View.VISIBLE, window.findViewById<View>(R.id.call_window_progress).visibility)
        assertEquals(View.GONE, window.findViewById<View>(R.id.call_window_buttons).visibility)
        screenshot(window, "calls-01-window-waiting")

        // The wait below polls the same window object, so the server's data is expected to fill
        // the existing window rather than open a new one.
        FlakyNetwork.up = true
        waitFor { text(window, R.id.call_window_name).takeIf { it == "Pizza Place" } }
        assertEquals(number, text(window, R.id.call_window_number))
        assertEquals("Spam", text(window, R.id.call_window_info))
        screenshot(window, "calls-02-window-data")

        // Answering removes the window at once, before IDLE is sent; IDLE then ends the call.
        phoneState(EXTRA_STATE_OFFHOOK, number)
        assertEquals(emptyList<View>(), windows())
        phoneState(EXTRA_STATE_IDLE, number)
    }

    @Test
    @Config(application = FlakyNetworkApp::class)
    fun failedLookupShowsTheErrorAfterTheRetriesAndIsRefreshedAfterTheCall() {
        val number = "+79005551002"
        report("+79001121011", number, "Taxi")
        Calls.register("+79001120002")
        FlakyNetwork.up = false
        phoneState(EXTRA_STATE_RINGING, number)
        // Passes 40 to waitFor, unlike the other waits in this class, because the error text shows
        // only once every retry has failed.
        val window = waitFor(40) { windows().singleOrNull()?.takeIf { text(it, R.id.call_window_info) == "The number could not be looked up" } }
        screenshot(window, "calls-03-window-error")

        phoneState(EXTRA_STATE_OFFHOOK, number)
        assertEquals(emptyList<View>(), windows())
        // The network comes back only after the answer, so the name can reach the store only
        // through the lookup made when the call ends.
        FlakyNetwork.up = true
        phoneState(EXTRA_STATE_IDLE, number)
        // PhoneData is keyed by the number's digits without the plus sign, so this call is read
        // back as 79005551002L.
        assertEquals("Taxi", waitFor { Calls.receiver.boxStore.boxFor(PhoneData::class.java).get(79005551002L)?.displayName })
    }

    @Test
    fun callOfAContactCanBeLeftWithoutAWindowFromNowOn() {
        val number = "+79005551003"
        Calls.register("+79001120003")
        // The contact's id is likewise the number's digits.
        Calls.receiver.boxStore.boxFor(Contact::class.java).put(Contact(79005551003L, phone = number, displayName = "Mum"))
        phoneState(EXTRA_STATE_RINGING, number)
        val window = waitFor { windows().singleOrNull() }
        assertEquals("Mum", text(window, R.id.call_window_name))
        assertEquals("In your contacts", text(window, R.id.call_window_additional))
        screenshot(window, "calls-04-window-contact")
        // The click alone stores true under 3VoldTz1, before the call ends.
        window.findViewById<CheckBox>(R.id.not_show_for_contact).performClick()
        assertTrue(prefs.getBoolean("3VoldTz1", false))
        phoneState(EXTRA_STATE_IDLE, number)
        assertEquals(emptyList<View>(), windows())

        phoneState(EXTRA_STATE_RINGING, number)
        // An absent window cannot be polled for, so the test waits 1.5 s of real time and runs the
        // main looper before checking that the second ring adds no window.
        Thread.sleep(1500)
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<View>(), windows())
    }

    @Test
    fun banListSpamAndNumbersOutOfThePhoneBookAreRejectedAndKept() {
        val banned = "+79005551011"
        val spam = "+79005551012"
        val stranger = "+79005551013"
        (1..3).forEach { report("+7900112102$it", spam, ban = true) }
        Calls.register("+79001120005")
        val r = Calls.receiver
        // Puts the number on the user's ban list through the same banPhone helper the screens use,
        // before any call.
        runBlocking { banPhone(r.api, r.storage, r.boxStore, banned, null, false, "robot", 1, null, null) }

        phoneState(EXTRA_STATE_RINGING, banned)
        // Each rejection adds one RejectedCall row, so the waits count 1, then 2, then 3 rows.
        waitFor { r.boxStore.boxFor(RejectedCall::class.java).all.singleOrNull() }
        phoneState(EXTRA_STATE_IDLE, banned)
        phoneState(EXTRA_STATE_RINGING, spam)
        waitFor { r.boxStore.boxFor(RejectedCall::class.java).all.takeIf { it.size == 2 } }
        phoneState(EXTRA_STATE_IDLE, spam)

        // Stored only now, so the first two rejections happen without these values. The int 2 is
        // the figure the countdown text below shows.
        prefs.edit().putBoolean("Bm5Yj59t", true).putInt("3Wo9dTz7", 2).commit()
        phoneState(EXTRA_STATE_RINGING, stranger)
        val window = waitFor { windows().singleOrNull() }
        assertEquals("Not in your contacts: rejected in 2 s", text(window, R.id.call_window_timeout))
        screenshot(window, "calls-06-window-reject-in")
        // The stranger first gets a window with a countdown; once the third row exists, that
        // window is expected to be gone.
        val rejected = waitFor { r.boxStore.boxFor(RejectedCall::class.java).all.takeIf { it.size == 3 } }
        assertEquals(emptyList<View>(), windows())
        phoneState(EXTRA_STATE_IDLE, stranger)

        // Rows keep ring order, and each case has its own rejectType: 3 for the ban-list number, 5
        // for the reported one and 4 for the stranger.
        assertEquals(listOf(banned to 3, spam to 5, stranger to 4), rejected.map { it.phone to it.rejectType })
        assertEquals(listOf(79005551011L, 79005551012L, 79005551013L), rejected.map { it.phoneL })
        val history = waitFor { r.boxStore.boxFor(HistoryItem::class.java).all.takeIf { it.size == 3 } }
        assertEquals(listOf(banned, spam, stranger), history.map { it.phone })
        // All three history entries share type 9, whatever the reason for rejection.
        assertEquals(listOf(9, 9, 9), history.map { it.type })
    }

    /**
     * A call that rings and ends unanswered must produce a missed-call notification named from the
     * server, and the running home tab must read the call log again.
     */
    @Test
    fun missedCallWithStaleDataIsToldWithTheServersDataAndTheHomeTabHearsOfIt() {
        val number = "+79005551021"
        report("+79001121031", number, "Dentist")
        Calls.register("+79001120006")
        // Installed before the main screen is launched; its reads counter then shows each time the
        // home tab reads the call log.
        HostCallLog.install()
        val main = AppStart.launch()
        waitFor { HostCallLog.reads.takeIf { it > 0 } }
        Thread.sleep(1100)
        // 60 × 86,400,000 ms = 5,184,000,000 ms, so the stored record's updatedTime is sixty days
        // before now.
        val stale = System.currentTimeMillis() - 60 * 86_400_000L
        Calls.receiver.boxStore.boxFor(PhoneData::class.java).put(PhoneData().apply { id = 79005551021L; displayName = "Old name"; updatedTime = stale })
        phoneState(EXTRA_STATE_RINGING, number)
        // RINGING straight to IDLE with no OFFHOOK makes this a missed call.
        phoneState(EXTRA_STATE_IDLE, number)
        val nm = shadowOf(Calls.app.getSystemService(NotificationManager::class.java))
        val popup = waitFor { nm.allNotifications.singleOrNull() }
        // The title carries the server's name, not the stored "Old name", so the stale record was
        // looked up again before the notification was built.
        assertEquals("Missed call: Dentist", popup.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The home tab hears of the finished call and reads the call log again.
        val reads = HostCallLog.reads
        // The count was taken before the main looper advances one second, so the wait below passes
        // only on a read made after the call ended.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor { HostCallLog.reads.takeIf { it > reads } }
        // The home tab is still running after that read.
        assertFalse(main.get().isFinishing)
    }
}
