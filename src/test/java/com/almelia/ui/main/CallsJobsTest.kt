package com.almelia.ui.main

import androidx.recyclerview.widget.RecyclerView
import com.almelia.AppStart
import com.almelia.R
import com.almelia.calls_receiver.Calls
import com.almelia.StartApp
import com.almelia.events.CallFinishedEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.PhoneInfoFragment
import unnamed.SyncTimestamps

/** The recent calls of the home tab and the calls tab, from the host's call log. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class CallsJobsTest {
    @Test
    fun recentCallsAndTheCallsTabShowTheCallLogWithWhatIsKnown() {
        Calls.report("+79003100001", "+79003109999", "Taxi")
        SyncTimestamps.lastSync().set(0)
        HostCallLog.install()
        val now = System.currentTimeMillis()
        for (i in 0 until 20) HostCallLog.add(if (i % 2 == 0) "+79003109999" else "+7900310${1000 + i}", now - 60_000 - i * 21_600_000L)
        val main = MainJobs.launch("+79003000001")

        // The strip: the last calls, the known number by its name (looked up once the calls were read).
        val strip = main.findViewById<RecyclerView>(R.id.callList)
        Jobs.waitUntil { strip.texts(0).firstOrNull() == "Taxi" }
        AppStart.screenshot(main, "main-05-recent-calls")
        assertEquals("+7 900 310-99-99", strip.texts(0)[1])
        assertEquals(listOf("+7 900 310-10-01", main.getString(R.string.no_info)), strip.texts(1).take(2))

        // The calls tab: a header for each day, then the calls of that day; more as the list scrolls.
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        nav.selectedItemId = R.id.navigation_calls
        Jobs.idle()
        assertFalse(main.toolbar!!.menu.findItem(R.id.action_delete).isVisible)
        val calls = main.shown().requireView().findViewById<RecyclerView>(R.id.recycler)
        val entries = { (0 until calls.adapter!!.itemCount).count { calls.adapter!!.getItemViewType(it) != 0 } }
        Jobs.waitUntil { entries() > 0 }
        AppStart.screenshot(main, "main-06-calls-tab")
        assertEquals(0, calls.adapter!!.getItemViewType(0))
        assertEquals("Taxi", calls.texts(1)[0])
        assertTrue(entries() in 15 until 20)
        calls.scrollToPosition(calls.adapter!!.itemCount - 1)
        Jobs.waitUntil { entries() == 20 }

        // A call ends: both lists show it on top.
        Thread.sleep(1100) // calls that end within a second of the list being shown are in its first load
        HostCallLog.add("+79003102222", System.currentTimeMillis())
        EventBus.getDefault().post(CallFinishedEvent("+79003102222"))
        Jobs.waitUntil { entries() == 21 }
        calls.scrollToPosition(0)
        Jobs.idle()
        assertEquals("+7 900 310-22-22", calls.texts(1)[0])
        nav.selectedItemId = R.id.navigation_home
        Jobs.idle()
        assertEquals("+7 900 310-22-22", strip.texts(0)[0])

        strip.tap("Taxi")
        assertTrue(main.shown() is PhoneInfoFragment)
    }
}
