/*
 * Tests of the account features (who searched me, the black list, tariff payment and the support
 * message) that drive the real screens under Robolectric. Each test registers its own number with
 * Calls.register and seeds data first, either through other users made with Calls.otherUser or
 * straight into the app's own store. Only then does it launch the main screen with Jobs.launch,
 * tap, and wait for rows to bind. The assertions check three things: what the rows show, what the
 * object-box store reached through AppStart.app.callsReceiver holds, and what AppStart.server
 * reports.
 */
package com.almelia.ui.main

import android.content.DialogInterface
import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almelia.AppStart
import com.almelia.R
import com.almelia.calls_receiver.Calls
import com.almelia.StartApp
import com.almelia.config.Culture
import com.almelia.model.AddContactsData
import com.almelia.model.BanPhone
import com.almelia.model.ContactListItem
import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.network.InfoRequestType
import com.almelia.ui.common.banPhone
import com.almelia.ui.common.getPhoneInfo
import com.almelia.ui.common.syncTariff
import com.almelia.ui.main.paymentFragment.PaymentFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import unnamed.BlackListFragment
import unnamed.PhoneInfoFragment
import unnamed.WhoSearchMeFragment

/** Who searched me, the black list, payment and the support message, from the launcher as a registered user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class AccountJobsTest {
    /**
     * The registered user has no tariff at first, so the tab shows the promotion. The test buys
     * from there, makes the tariff paid on the server, and then checks that the list names the
     * user who looked this number up.
     */
    @Test
    fun whoSearchedMeIsSoldThenListsTheSearchers() {
        Calls.register("+79002000001")
        val searcher = Calls.otherUser("+79002000002")
        val reporter = Calls.otherUser("+79002000003")
        runBlocking {
            // The searcher looks up the registered number, and this lookup is the single entry the
            // paid list later shows.
            searcher.getPhoneInfo(PhoneRequest.createRequest("+79002000001", false, null, InfoRequestType.UserInitiated.value, false))
            // A third user's contact book gives the searcher's number a name; this is the name the
            // list is expected to end up with.
            reporter.addContacts(AddContactsData(Culture.instance.locale, listOf(ContactListItem("Bob", "+79002000002"))))
        }
        // The controller is kept so that this first activity can be torn down before the relaunch
        // below.
        val first = Jobs.launch()
        var main = first.get()
        Jobs.tap(main, R.id.navigation_who_search_me)
        // Without a paid tariff, the promotion view is visible on the tab.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tarfif_promotion).visibility)
        AppStart.screenshot(main, "who-search-me-promotion")
        Jobs.tap(main, R.id.buy_tariff)
        // The buy button opens the payment screen as a fragment under PaymentFragment.TAG.
        assertTrue(main.supportFragmentManager.findFragmentByTag(PaymentFragment.TAG) is PaymentFragment)

        // Paid outside the app; the searcher's record here is stale (60 days old).
        AppStart.server.activateTariff("+79002000001", 2)
        // This box is shared with the app, so writes made here are what the relaunched screen
        // reads.
        val box = AppStart.app.callsReceiver.boxStore.boxFor(PhoneData::class.java)
        // The id is the number's digits as a Long. The updatedTime is 60 × 86,400,000 =
        // 5,184,000,000 ms in the past, and the name differs from the server's, so a later match
        // with the server's name proves the record was refreshed.
        box.put(PhoneData().apply { id = 79002000002L; phone = "79002000002"; displayName = "Old"; updatedTime = System.currentTimeMillis() - 60 * 86_400_000L })
        // The first activity is destroyed before a new one is launched, so only one main screen is
        // live when the tab is opened again.
        first.pause().stop().destroy()
        main = Jobs.launch().get()
        // The test waits for the paid tariff before opening the tab, so the tab opens with the
        // list and not with the promotion.
        Jobs.awaitPaidTariff()
        Jobs.tap(main, R.id.navigation_who_search_me)
        // single() fails if the tab ends up with more than one WhoSearchMeFragment.
        val list = main.supportFragmentManager.fragments.filterIsInstance<WhoSearchMeFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycler)
        // Two conditions must both hold: the stale record has been rewritten with the server's
        // name, and the first row has been bound.
        Jobs.waitUntil { box.get(79002000002L).displayName == "Bob" && list.findViewHolderForAdapterPosition(0) != null }
        Jobs.idle()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // One search by one user gives exactly one row.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Bob", row.findViewById<TextView>(R.id.name).text.toString())
        // When it was: the server's time of the search, shown as the other lists show a date.
        assertEquals("0 minutes ago", row.findViewById<TextView>(R.id.call_date).text.toString())
        AppStart.screenshot(main, "who-search-me-list")
        // Tapping a row opens that number's phone info.
        row.performClick()
        Jobs.idle()
        // The phone info is the last fragment added. Its phone_data argument is a string, and it
        // must carry the refreshed name.
        val info = main.supportFragmentManager.fragments.last() as PhoneInfoFragment
        assertTrue(info.requireArguments().getString("phone_data")!!.contains("Bob"))
    }

    /**
     * Two numbers are banned. One was looked up first and one was not, so the two rows get their
     * names from different places. The test then unblocks one number from its phone info.
     */
    @Test
    fun blackListShowsTheBlockedNumbersAndUnblocks() {
        Calls.register("+79002000011")
        val reporter = Calls.otherUser("+79002000012")
        // The reporter's contact gives the first number a name on the server.
        runBlocking { reporter.addContacts(AddContactsData(Culture.instance.locale, listOf(ContactListItem("Pizza Place", "+79005551111")))) }
        val app = AppStart.app.callsReceiver
        runBlocking {
            // Looked up, then blocked, as the phone info screen does.
            val request = PhoneRequest.createRequest("+79005551111", false, null, InfoRequestType.UserInitiated.value, false)
            // The app's own api, storage and box are passed, so the lookup result lands in the
            // same store the black list reads.
            getPhoneInfo(null, app.api, app.storage, app.boxStore, request, true, null, null)
            // The reason text given here is what the row's reason field must show.
            banPhone(app.api, app.storage, app.boxStore, "+79005551111", null, null, "calls at night", 1, null, null)
            // The second number is banned without a lookup, so its name can only come from the
            // host phone book added below.
            banPhone(app.api, app.storage, app.boxStore, "+79005552222", null, null, "robot", 1, null, null)
        }
        // The phone-book contact exists only for the second number; the asserted name shows it was
        // taken from here.
        HostPhoneBook.add(5, "Aunt May", "+79005552222")
        val main = Jobs.launch().get()
        Jobs.tap(main, R.id.navigation_black_list)
        val list = Jobs.shown<BlackListFragment>(main).requireView().findViewById<RecyclerView>(R.id.recycler)
        // Both conditions must hold: the adapter has both bans and the second row is laid out.
        Jobs.waitUntil { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        val rows = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // The names are asserted in the order the numbers were banned.
        assertEquals(listOf("Pizza Place", "Aunt May"), rows.map { it.findViewById<TextView>(R.id.name).text.toString() })
        assertEquals(listOf("calls at night", "robot"), rows.map { it.findViewById<TextView>(R.id.reason).text.toString() })
        AppStart.screenshot(main, "black-list")

        // Unblock from the list: the row opens the number's phone info, which unblocks it.
        rows[0].performClick()
        Jobs.idle()
        AppStart.screenshot(main, "black-list-phone-info")
        // Inside the phone info, the text of the unblock action is tapped.
        Jobs.tapText(Jobs.shown<PhoneInfoFragment>(main).requireView(), main.getString(R.string.action_unblock))
        // The unblock asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The list behind the phone info drops the number once the server has lifted the ban.
        Jobs.waitUntil { list.adapter!!.itemCount == 1 }
        // The local BanPhone record, keyed by the number's digits, is gone after the server lifts
        // the ban.
        assertNull(app.boxStore.boxFor(BanPhone::class.java).get(79005551111L))
        main.onBackPressed()
        Jobs.idle()
        // After going back, the remaining row is the number that is still blocked.
        assertEquals("Aunt May", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.name).text.toString())
    }

    /**
     * The payment dialog lists three tariffs. Picking one starts an outside page, and the tariff
     * stays unpaid afterwards.
     */
    @Test
    fun paymentOpensTheWidgetForTheChosenTariffAndLeavesItUnpaid() {
        Calls.register("+79002000021")
        val main = Jobs.launch().get()
        Jobs.tap(main, R.id.navigation_who_search_me)
        Jobs.tap(main, R.id.buy_tariff)
        val payment = Jobs.shown<PaymentFragment>(main)
        val list = payment.requireDialog().findViewById<RecyclerView>(R.id.recycler)
        // Waiting for position 2 to bind makes sure all three rows exist before the middle one is
        // read.
        Jobs.waitUntil { list.adapter!!.itemCount == 3 && list.findViewHolderForAdapterPosition(2) != null }
        assertEquals("Full", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.title).text.toString())
        Jobs.screenshot(payment.requireDialog(), "payment")

        // Clicking the second row, at position 1, has to produce TariffId=2 in the page address.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Jobs.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val url = shadowOf(main).nextStartedActivity.data.toString()
        // Only the part before &FailureUrl is compared. %2B is the URL-encoded plus sign of the
        // registered number.
        assertEquals(AppStart.server.baseUrl() + "payment/page?UserPhone=%2B79002000021&TariffId=2", url.substringBefore("&FailureUrl"))
        // Once the page starts, the dialog is either gone or no longer showing.
        assertTrue(payment.dialog == null || !payment.requireDialog().isShowing)

        // The page is outside the app: nothing it shows makes the tariff paid.
        val app = AppStart.app.callsReceiver
        // A forced sync returns null because the server has no tariff for this user.
        assertNull(runBlocking { syncTariff(app.storage, app.api, app.boxStore, true, true) })
        // The local storage agrees that no tariff is active.
        assertFalse(app.storage.hasActiveTariff(app.boxStore))
    }

    /**
     * Sending a support message: empty text is refused, and a real message reaches the server with
     * only the sender's number and the text.
     */
    @Test
    fun supportMessageIsSentWithItsTextOnly() {
        Calls.register("+79002000031")
        val main = Jobs.launch().get()
        // The support form is opened through the options menu item.
        shadowOf(main).clickMenuItem(R.id.support)
        Jobs.idle()
        AppStart.screenshot(main, "support-message")
        val message = main.findViewById<EditText>(R.id.message)

        Jobs.tap(main, R.id.send)
        // With nothing typed, sending sets the empty-message error on the field.
        assertEquals(main.getString(R.string.support_message_empty), message.error)

        message.setText("The app does not show my calls")
        // An email is filled in too; the server line asserted below carries no email.
        main.findViewById<EditText>(R.id.email).setText("me@example.com")
        // Calls.printed gives back the text printed while the block runs, which is where the
        // server's record of the message is read.
        val printed = Calls.printed {
            Jobs.tap(main, R.id.send)
            Jobs.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.support_message_sent) }
        }
        // The server line names the registered number and the message text.
        assertTrue(printed.contains("Support message from +79002000031: The app does not show my calls"))
        // The field is cleared after a successful send.
        assertEquals("", message.text.toString())
    }

    // The rules these jobs rest on.

    @Test
    fun aTariffPaidWhileThePromotionShowsBringsTheListAfterAPushAndFreshRecordsStayAsStored() {
        // A tariff is paid while the promotion is on screen and a push says so. The list then
        // appears, and a record stored only a day earlier keeps its stored name.
        Calls.register("+79002000041")
        val searcher = Calls.otherUser("+79002000042")
        Calls.otherUser("+79002000043").let { runBlocking { it.addContacts(AddContactsData(Culture.instance.locale, listOf(ContactListItem("Bob", "+79002000042")))) } }
        runBlocking { searcher.getPhoneInfo(PhoneRequest.createRequest("+79002000041", false, null, InfoRequestType.UserInitiated.value, false)) }
        val app = AppStart.app.callsReceiver
        // This record is one day old (86,400,000 ms), far fresher than the 60-day record in the
        // first test, and its name is not the server's. The row still showing it proves the record
        // was not refetched.
        app.boxStore.boxFor(PhoneData::class.java).put(PhoneData().apply { id = 79002000042L; phone = "79002000042"; displayName = "Kept"; updatedTime = System.currentTimeMillis() - 86_400_000L })
        // The controller is kept so the activity can be paused and resumed after the push.
        val controller = Jobs.launch()
        val main = controller.get()
        // The tab is opened before payment, so the promotion is what is on screen when the tariff
        // arrives.
        Jobs.tap(main, R.id.navigation_who_search_me)

        AppStart.server.activateTariff("+79002000041", 2)
        // The push carries only the key "tariff" and is handed to the app's push controller with
        // this activity.
        app.pushController.handleMessage(main, mapOf("key" to "tariff"))
        Jobs.idle(1000)
        // The lifecycle is taken through pause and resume, and the list is checked after the
        // resume.
        controller.pause().resume()
        val list = Jobs.shown<WhoSearchMeFragment>(main).requireView().findViewById<RecyclerView>(R.id.recycler)
        Jobs.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        Jobs.idle(1000)
        // With the tariff paid, the promotion view is gone.
        assertEquals(View.GONE, main.findViewById<View>(R.id.tarfif_promotion).visibility)
        // The row shows the stored name, not the server's.
        assertEquals("Kept", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun blockedNumbersWithoutStoredDataAreFetchedOrShownByNumber() {
        // Two kinds of ban are checked. A server ban whose number has no local data gets fetched,
        // and a block held only on this phone is shown by its number.
        Calls.register("+79002000051")
        Calls.otherUser("+79002000052").let { runBlocking { it.addContacts(AddContactsData(Culture.instance.locale, listOf(ContactListItem("Taxi", "+79005554444")))) } }
        val app = AppStart.app.callsReceiver
        val box = app.boxStore.boxFor(PhoneData::class.java)
        runBlocking {
            // This ban has no reason, so only the number's data matters here.
            banPhone(app.api, app.storage, app.boxStore, "+79005554444", null, null, null, 1, null, null)
        }
        // Every PhoneData record is removed, so the list has nothing stored for the banned number
        // and has to ask for it.
        box.removeAll()
        // A block kept on this phone only: the server has nothing on the number.
        app.boxStore.boxFor(BanPhone::class.java).put(BanPhone(79005555555L, "+79005555555", null, null, 1L))
        val main = Jobs.launch().get()
        Jobs.tap(main, R.id.navigation_black_list)
        val list = Jobs.shown<BlackListFragment>(main).requireView().findViewById<RecyclerView>(R.id.recycler)
        // Waiting for the second row makes sure both rows exist before they are read.
        Jobs.waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        val rows = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.name).text.toString() to
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.phone).text.toString() }
        // The rows are compared as a set, so their order is not checked. The phone is shown as
        // digits without the plus sign, and the number the server does not know has an empty name.
        assertEquals(setOf("Taxi" to "79005554444", "" to "79005555555"), rows.toSet())
        // What the server knew is kept; the unknown number is not.
        assertEquals("Taxi", box.get(79005554444L).displayName)
        assertNull(box.get(79005555555L))
    }

    @Test
    fun theCurrentTariffPickedAgainIsNotPaidAgainUnlessExtendable() {
        // The tariff already active is picked again in the payment dialog. It is refused with a
        // message and no payment page starts.
        Calls.register("+79002000061")
        // Tariff 1 is active before launch, so the dialog opens with it as the current tariff.
        AppStart.server.activateTariff("+79002000061", 1)
        val main = Jobs.launch().get()
        // Shown as the screens show it.
        PaymentFragment().show(main.supportFragmentManager, PaymentFragment.TAG)
        Jobs.idle()
        val list = Jobs.shown<PaymentFragment>(main).requireDialog().findViewById<RecyclerView>(R.id.recycler)
        Jobs.waitUntil { list.findViewHolderForAdapterPosition(2) != null }
        // Basic stays in the list (it says so), shown as the current one.
        val basic = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title)
        // The current tariff's title is drawn in bold.
        assertEquals("Basic" to Typeface.BOLD, basic.text.toString() to basic.typeface.style)
        (basic.parent as View).performClick()
        Jobs.idle()
        // The refusal is an alert whose message is the same-tariff string.
        assertEquals(main.getString(R.string.tariff_same_current), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // No payment page is started.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aRefusedTokenIsRenewedAndTheMessageSentAgainWhileBlankTextIsRefused() {
        // Whitespace-only text is refused, and a refused access token is renewed before the
        // message is sent again.
        Calls.register("+79002000071")
        val main = Jobs.launch().get()
        shadowOf(main).clickMenuItem(R.id.support)
        Jobs.idle()
        val message = main.findViewById<EditText>(R.id.message)
        // Text made only of spaces counts as empty, as the same error below shows.
        message.setText("   ")
        Jobs.tap(main, R.id.send)
        assertEquals(main.getString(R.string.support_message_empty), message.error)

        // The token the app holds is refused (it was last renewed over a second ago).
        val session = AppStart.app.callsReceiver.storage
        // The saved refresh token is kept, so renewal can still succeed after the access token
        // "stale" is refused.
        session.login("stale", session.savedRefreshToken)
        // The sleep lasts 1,100 ms, so the token set above is more than a second old when the
        // message goes out.
        Thread.sleep(1100)
        message.setText("Hello")
        Jobs.tap(main, R.id.send)
        // The send still succeeds after the refusal.
        Jobs.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.support_message_sent) }
        // The stored access token carries a "bearer " prefix, and it has been replaced.
        assertTrue(session.accessToken != "bearer stale")
    }
}
