/*
 * Checks three rules under the main screen's jobs, each test starting from a user registered and
 * launched through MainJobs against the stub server. Stored phone data is compared by age with the
 * cache time, the calls tab is counted row by row as its pages load, and a ban is tried on a
 * number already banned and on the user's own number. Assertions that need the server's answer
 * wait with Jobs.waitUntil rather than a fixed idle.
 */
package com.almelia.ui.main

import android.app.AlertDialog
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.almelia.AppStart
import com.almelia.R
import com.almelia.calls_receiver.Calls
import com.almelia.StartApp
import com.almelia.events.CallFinishedEvent
import com.almelia.model.BanPhone
import com.almelia.model.BanPhoneRequest
import com.almelia.model.PhoneData
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.SyncTimestamps

/** The rules the main screen's jobs rest on: cache age of stored phone data, paging, the server's error codes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class MainRulesTest {
    /**
     * Milliseconds in a day, 24 × 60 × 60 × 1000 = 86,400,000; used below both to age stored rows
     * and to find where days start.
     */
    private val day = 86_400_000L

    @Test
    fun storedPhoneDataIsLookedUpAgainOnlyWhenOlderThanTheCacheTime() {
        // Other users name both numbers on the server, so a fresh lookup answers "New A" or "New
        // B", while a stored row keeps its "Old" name until it is looked up again.
        Calls.report("+79007100001", "+79007101111", "New A")
        Calls.report("+79007100002", "+79007102222", "New B")
        val now = System.currentTimeMillis()
        // Two stored rows aged 44 and 46 days: i = 0 gives id 79007101111 and "Old A"; i = 1 adds
        // 1111 to give 79007102222 and "Old B". The phone is the id's digits, with no plus. The
        // two ages lie either side of the 45 days that SettingsJobsTest shows as the app cache
        // time's default.
        AppStart.app.callsReceiver.boxStore.boxFor(PhoneData::class.java).put(listOf(44L to "Old A", 46L to "Old B").mapIndexed { i, (age, name) ->
            PhoneData().apply { id = 79007101111L + 1111 * i; phone = "$id"; displayName = name; code = 0; updatedTime = now - age * day }
        })
        SyncTimestamps.lastSync().set(0)
        HostCallLog.install()
        // The 02222 call is newer, one minute ago against two, so it is row 0 of the strip.
        HostCallLog.add("+79007101111", now - 120_000)
        HostCallLog.add("+79007102222", now - 60_000)
        // The user is registered and the app launched only after the call log is filled, so the
        // strip's first load holds both calls.
        val main = MainJobs.launch("+79007000001")

        val strip = main.findViewById<RecyclerView>(R.id.callList)
        // Row 0 is the 46-day row, looked up again and now "New B"; row 1 is the 44-day row, still
        // "Old A" from storage. Only the first check needs the server, hence the wait before it.
        Jobs.waitUntil { strip.texts(0).firstOrNull() == "New B" }
        assertEquals("Old A", strip.texts(1)[0])
    }

    @Test
    fun callPagesEndWithTheirDayAndGoOnAfterACallEvent() {
        HostCallLog.install()
        // Start of the current day in UTC, found by truncating to whole days; each call below is
        // placed relative to it.
        val today = System.currentTimeMillis() / day * day
        // 12, 6 and 5 calls on the days one, two and three back, a minute apart from that day's
        // start. For example ago = 1, it = 0 gives "+79007201010" at exactly one day before
        // today's start.
        listOf(1 to 12, 2 to 6, 3 to 5).forEach { (ago, count) ->
            repeat(count) { HostCallLog.add("+7900720${ago}0${10 + it}", today - ago * day + it * 60_000L) }
        }
        val main = MainJobs.launch("+79007000002")
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calls
        Jobs.idle()
        val calls = main.shown().requireView().findViewById<RecyclerView>(R.id.recycler)
        // Counts only the adapter's rows whose view type is not 0, so rows of type 0 stay out of
        // every total below.
        val entries = { (0 until calls.adapter!!.itemCount).count { calls.adapter!!.getItemViewType(it) != 0 } }
        Jobs.waitUntil { entries() > 0 }
        Jobs.idle()
        // 18 = 12 + 6: the first page stops at the end of a day, so the third day's 5 calls are
        // not in it.
        assertEquals(18, entries())

        Thread.sleep(1100) // calls that end within a second of the list being shown are in its first load
        HostCallLog.add("+79007209999", System.currentTimeMillis())
        EventBus.getDefault().post(CallFinishedEvent("+79007209999"))
        // The new call adds a single row to the loaded page: 18 + 1 = 19.
        Jobs.waitUntil { entries() == 19 }
        calls.scrollToPosition(calls.adapter!!.itemCount - 1)
        // Scrolling to the last row loads the next page, the third day's 5 calls: 19 + 5 = 24.
        Jobs.waitUntil { entries() == 24 }
    }

    @Test
    fun blockingAnswersAlreadyBannedAndBanningOneself() {
        val me = "+79007000003"
        val number = "+79007309999"
        val main = MainJobs.launch(me)
        // The phone info opens before the ban is made elsewhere, so the screen still offers Block.
        main.search(number)
        // Meanwhile the user bans the number from another phone of the account.
        runBlocking { AppStart.app.callsReceiver.api.banPhone(BanPhoneRequest().populate(number, "earlier", 1)) }
        // Taps Block on the info list, fills the dialog's name and comment, and confirms; used
        // once for each of the two numbers.
        val block = {
            main.info().tap(main.getString(R.string.action_block))
            MainJobs.dialog().findViewById<EditText>(R.id.name).setText("Somebody")
            MainJobs.dialog().findViewById<EditText>(R.id.comment).setText("again")
            MainJobs.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            Jobs.idle()
        }
        block()
        // Even though the server already holds a ban, blocking ends with the row's third text
        // reading blocked and the ban stored locally under the number's digits as id.
        Jobs.waitUntil { main.info().texts(0)[2] == main.getString(R.string.status_blocked) }
        assertNotNull(AppStart.app.callsReceiver.boxStore.boxFor(BanPhone::class.java).get(79007309999L))

        main.onBackPressed()
        Jobs.idle()
        main.search(me)
        block()
        // Blocking the user's own number ends in an alert carrying the server's error text, not a
        // blocked status.
        Jobs.waitUntil { shadowOf(MainJobs.dialog()).message == main.getString(R.string.e_ban_target_phone_number_is_forbidden) }
    }
}
