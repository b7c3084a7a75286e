/*
 * Tests of the main screen and its home tab for a registered user. They cover the bottom tabs,
 * titles, settings and back; the premium logo and launcher entry; search with its not-found and
 * limit cases; the paged, swipeable search history; notification intents; and the what's-new
 * dialog. MainJobs.launch returns the activity, while MainJobs.controller and MainJobs.relaunch
 * take it through destroy and a fresh start. Data is seeded either through Calls.report on the
 * server side or straight into the object-box store, and the assertions read the rendered rows,
 * the toolbar and that store.
 */
package com.almelia.ui.main

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.almelia.AppStart
import com.almelia.R
import com.almelia.calls_receiver.Calls
import com.almelia.StartApp
import com.almelia.model.HistoryItem
import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.network.InfoRequestType
import com.almelia.ui.main.mainFragment.MainFragment
import com.almelia.ui.main.settingsFragment.SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.BlackListFragment
import unnamed.CallListFragment
import unnamed.CallPopup
import unnamed.OreoInitializer
import unnamed.PhoneInfoFragment
import unnamed.WhoSearchMeFragment
import java.util.Date

/** The main screen's own jobs and the home tab's search and history, as a registered user meets them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class HomeJobsTest {
    /**
     * A getter, so each read goes through AppStart.app at the time of use rather than a store
     * captured when the test object was built.
     */
    private val box get() = AppStart.app.callsReceiver.boxStore

    @Test
    fun tabsTitlesSettingsAndBack() {
        // This returns the main activity with the home fragment shown.
        val main = MainJobs.launch("+79002000001")
        val home = main.shown()
        assertTrue(home is MainFragment)
        AppStart.screenshot(main, "main-01-home")
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Each bottom tab is paired with the fragment class it must show.
        listOf(R.id.navigation_calls to CallListFragment::class.java, R.id.navigation_who_search_me to WhoSearchMeFragment::class.java,
            R.id.navigation_black_list to BlackListFragment::class.java).forEach { (tab, type) ->
            nav.selectedItemId = tab
            Jobs.idle()
            assertTrue(type.isInstance(main.shown()))
            // Every tab keeps the same toolbar title.
            assertEquals(" Almelia", main.toolbar!!.title.toString())
            AppStart.screenshot(main, "main-02-tab-" + type.simpleName)
        }
        nav.selectedItemId = R.id.navigation_home
        Jobs.idle()
        // assertSame checks that returning home shows the very same fragment instance, not a new
        // one.
        assertSame(home, main.shown())

        // Settings is opened from the options menu and changes the toolbar title.
        shadowOf(main).clickMenuItem(R.id.settings)
        Jobs.idle()
        assertTrue(main.shown() is SettingsFragment)
        assertEquals("Settings", main.toolbar!!.title.toString())
        AppStart.screenshot(main, "main-03-settings")
        // android.R.id.home is the toolbar's up button, which returns to the same home fragment
        // and restores the title.
        shadowOf(main).clickMenuItem(android.R.id.home)
        Jobs.idle()
        assertSame(home, main.shown())
        assertEquals(" Almelia", main.toolbar!!.title.toString())
    }

    @Test
    fun premiumLogoAndLauncherEntryFollowTheTariff() {
        // The toolbar logo is a GradientDrawable, and its fill color is what changes with the
        // tariff.
        val logo = { main: MainActivity -> (main.toolbar!!.logo as GradientDrawable).color!!.defaultColor }
        val pm = AppStart.app.packageManager
        val main = MainJobs.launch("+79002000003")
        // Without a tariff, the logo uses the primary color.
        assertEquals(main.getColor(R.color.primary), logo(main))

        AppStart.server.activateTariff("+79002000003", 1)
        // The activity is destroyed so the tariff can only arrive through the next start.
        MainJobs.controller.pause().stop().destroy()
        // The start brings the tariff in and the logo follows; the launcher entry is switched at the next start.
        val synced = MainJobs.relaunch()
        // After the first relaunch, the logo has turned premium.
        Jobs.waitUntil { logo(synced) == main.getColor(R.color.premium) }
        MainJobs.controller.pause().stop().destroy()
        MainJobs.relaunch()
        MainJobs.controller.pause()
        // After the second start, the launcher resolves to the premium activity class.
        assertEquals("com.almelia.ui.main.MainActivityPremium", pm.getLaunchIntentForPackage(main.packageName)!!.component!!.className)
        // The plain MainActivity component is disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(ComponentName(main, MainActivity::class.java)))
    }

    @Test
    fun searchShowsWhatTheServerKnowsAndEntersTheHistory() {
        val number = "+79002109999"
        // Three users report the same number and all ban it. Two give one name and the third gives
        // another.
        listOf("+79002100001" to "Pizza Place", "+79002100002" to "Pizza Place", "+79002100003" to "Pizza Hut").forEach { (user, name) ->
            Calls.report(user, number, name, ban = true)
        }
        val main = MainJobs.launch("+79002000002")
        main.search(number)

        val header = main.info().texts(0)
        AppStart.screenshot(main, "info-01-found")
        assertEquals(listOf("Pizza Place", "+7 900 210-99-99", "Spam"), header.take(3))
        // The fourth header text begins with the ban count of three. header[3] is passed as the
        // failure message.
        assertTrue(header[3], header[3].startsWith("Blocked by 3,"))
        main.onBackPressed()
        Jobs.idle()
        // After going back, the search sits first in the history list.
        assertEquals("Pizza Place", main.findViewById<RecyclerView>(R.id.historyList).texts(0)[0])
        // Exactly one history item is stored, and it keeps the number as typed, with the plus
        // sign.
        assertEquals(number, box.boxFor(HistoryItem::class.java).all.single().displayPhone)
    }

    @Test
    fun unknownNumberShowsNotFoundAndTheLimitItsDialog() {
        val main = MainJobs.launch("+79002000004")
        main.search("+79002108888")
        // The third header text of an unknown number is the not-found string.
        assertEquals(main.getString(R.string.phone_not_found), main.info().texts(0)[2])
        AppStart.screenshot(main, "info-02-not-found")
        main.onBackPressed()
        Jobs.idle()

        // The day's free lookups are used up (the server allows 20 without a tariff).
        runBlocking {
            // Twenty lookups of distinct numbers are made straight through the api, not the UI, to
            // use up the day's free lookups.
            repeat(20) { AppStart.app.callsReceiver.api.getPhoneInfo(PhoneRequest.createRequest("+7900210${1000 + it}", false, null, InfoRequestType.UserInitiated.value, false)) }
        }
        main.search("+79002107777")
        val dialog = MainJobs.dialog()
        Jobs.screenshot(dialog, "dialog-limit")
        // The limit dialog's message is the limit string formatted with the text "5 lookups a
        // day".
        assertEquals(main.getString(R.string.search_count_limit, "5 lookups a day"), shadowOf(dialog).message)
        // The phone info still opens and shows the number formatted.
        assertEquals("+7 900 210-77-77", main.info().texts(0)[0])
        // Two history items are stored: the not-found search and the limited one. The twenty api
        // lookups add none.
        assertEquals(2, box.boxFor(HistoryItem::class.java).all.size)
    }

    @Test
    fun historyPagesSwipeAndTap() {
        val now = System.currentTimeMillis()
        // Twelve items are stored a minute apart, so Name 1 is the newest and Name 12 the oldest.
        box.boxFor(HistoryItem::class.java).put((1..12).map {
            HistoryItem(phone = "7900220${1000 + it}", displayPhone = "+7900220${1000 + it}", displayName = "Name $it", type = 4, date = Date(now - it * 60_000L))
        })
        val main = MainJobs.launch("+79002000005")
        val list = main.findViewById<RecyclerView>(R.id.historyList)
        // The first page binds ten items.
        Jobs.waitUntil { list.adapter!!.itemCount == 10 }
        AppStart.screenshot(main, "main-04-history")
        // Scrolling to the tenth row brings in the remaining two.
        list.scrollToPosition(9)
        Jobs.waitUntil { list.adapter!!.itemCount == 12 }
        list.scrollToPosition(11)
        Jobs.idle()
        // The oldest item is last.
        assertEquals("Name 12", list.texts(11)[0])

        list.scrollToPosition(0)
        Jobs.idle()
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.single { it is ItemTouchHelper }
        // The swipe is driven through ItemTouchHelper's private mCallback field, reached by
        // reflection, instead of through touch events.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // A left swipe on the top row deletes Name 1.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        // The test waits for the store to drop to eleven items.
        Jobs.waitUntil { box.boxFor(HistoryItem::class.java).all.size == 11 }
        // The adapter is told its data changed, so the rows rebind before they are read.
        list.adapter!!.notifyDataSetChanged()
        Jobs.idle()
        // The next item moves to the top, with its display phone as stored.
        assertEquals(listOf("Name 2", "+79002201002"), list.texts(0).take(2))

        list.tap("Name 2")
        // Tapping the row opens the phone info, whose first header text is the formatted number.
        Jobs.waitUntil { main.shown() is PhoneInfoFragment && main.info().texts(0).firstOrNull() == "+7 900 220-10-02" }
    }

    @Test
    fun notificationIntentsOpenWhoSearchedMeOrAPhone() {
        val main = MainJobs.launch("+79002000006")
        // An intent carrying this notificationId switches to the who-searched-me tab and selects
        // its bottom item.
        MainJobs.controller.newIntent(Intent().putExtra("notificationId", 100001))
        Jobs.idle()
        assertTrue(main.shown() is WhoSearchMeFragment)
        assertEquals(R.id.navigation_who_search_me, main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)

        // A tap on the missed-call notification opens the caller's phone info and clears the notification.
        val data = PhoneData().apply { id = 79002308888; phone = "79002308888"; originalPhone = "+79002308888"; displayName = "Courier" }
        // The popup for this number posts a notification on the calls channel.
        CallPopup.show(main, null, "+79002308888", data)
        val notifications = shadowOf(main.getSystemService(NotificationManager::class.java))
        // Exactly one notification is on the calls channel.
        val missed = notifications.allNotifications.single { it.channelId == OreoInitializer.CALLS_CHANNEL }
        // The notification's own content intent is delivered as the activity's new intent.
        MainJobs.controller.newIntent(shadowOf(missed.contentIntent).savedIntent)
        Jobs.idle()
        assertEquals("Courier", main.info().texts(0)[0])
        // The phone_data extra is no longer on the activity's intent once it has been handled.
        assertNull(main.intent.getStringExtra("phone_data"))
        // No calls-channel notification is left.
        assertTrue(notifications.allNotifications.none { it.channelId == OreoInitializer.CALLS_CHANNEL })
    }

    @Test
    fun whatsNewShowsOncePerVersion() {
        val main = MainJobs.launch("+79002000007")
        val dialog = MainJobs.dialog()
        Jobs.screenshot(dialog, "dialog-whats-new")
        // The dialog text opens with the expected words.
        assertTrue(dialog.findViewById<TextView>(R.id.text1).text.startsWith("Who is calling"))
        dialog.findViewById<View>(R.id.button_continue).performClick()
        // The continue button dismisses the dialog.
        assertFalse(dialog.isShowing)

        MainJobs.controller.pause().stop().destroy()
        MainJobs.relaunch()
        assertSame(dialog, MainJobs.dialog())
        // The seen version is stored under last_whats_new_ver, and it is 198 after the dialog was
        // seen.
        assertEquals(198, PreferenceManager.getDefaultSharedPreferences(main).getInt("last_whats_new_ver", 0))
    }
}
