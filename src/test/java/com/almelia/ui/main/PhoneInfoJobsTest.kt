/*
 * Drives the phone-info screen that a toolbar search opens, as a user registered through MainJobs
 * against the stub server. Each test taps the info list's rows by their text, fills the dialogs
 * that open, and checks up to three places: the row texts on screen, the local object box, and
 * what serverData gets from the server for the number. The names list is checked without and then
 * with a paid tariff, and the contact actions by the intents the activity starts.
 */
package com.almelia.ui.main

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.almelia.AppStart
import com.almelia.R
import com.almelia.calls_receiver.Calls
import com.almelia.StartApp
import com.almelia.model.BanPhone
import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.network.InfoRequestType
import com.almelia.ui.main.paymentFragment.PaymentFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** What the phone-info screen lets the user do with a number. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class PhoneInfoJobsTest {
    /** What the server tells the user about [number]. */
    private fun serverData(number: String): PhoneData = runBlocking {
        // Asks the server directly through the app's API client, outside the screen, so the
        // assertions see the server's state and not what the app has cached; a missing body fails
        // the test at the !!.
        AppStart.app.callsReceiver.api.getPhoneInfo(PhoneRequest.createRequest(number, false, null, InfoRequestType.SystemInitated.value, false)).body()!!
    }

    @Test
    fun blockUnblockAndAddAName() {
        val number = "+79004109999"
        // Another user names the number "Taxi"; the block dialog offers that name, and adding a
        // name later makes two names on the server.
        Calls.report("+79004100001", number, "Taxi")
        val main = MainJobs.launch("+79004000001")
        main.search(number)
        val bans = AppStart.app.callsReceiver.boxStore.boxFor(BanPhone::class.java)

        main.info().tap(main.getString(R.string.action_block))
        var dialog = MainJobs.dialog()
        Jobs.screenshot(dialog, "dialog-block")
        // The dialog is filled in with the name the server knows for the number.
        assertEquals("Taxi", dialog.findViewById<EditText>(R.id.name).text.toString())
        dialog.findViewById<EditText>(R.id.comment).setText("calls at night")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The third text of row 0 is the status; it changes only once the server has accepted the
        // ban, hence the wait.
        Jobs.waitUntil { main.info().texts(0)[2] == main.getString(R.string.status_blocked) }
        // The ban is kept both locally, under the number's digits as id, and on the server, each
        // with the same comment.
        assertEquals("calls at night", bans.get(79004109999L).reason)
        assertEquals("calls at night", serverData(number).bannedByMeReason)

        main.info().tap(main.getString(R.string.action_unblock))
        MainJobs.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // An empty status text means unblocked; the local entry must be gone and the server must
        // agree through bannedByMe.
        Jobs.waitUntil { main.info().texts(0)[2] == "" }
        assertNull(bans.get(79004109999L))
        assertEquals(false, serverData(number).bannedByMe)

        main.info().tap(main.getString(R.string.action_add_name))
        dialog = MainJobs.dialog()
        Jobs.screenshot(dialog, "dialog-add-name")
        dialog.findViewById<EditText>(R.id.name).setText("Night Taxi")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Jobs.waitUntil { main.info().texts(0)[0] == "Night Taxi" }
        // Two names for the number now: the reporter's "Taxi" and this user's "Night Taxi".
        assertEquals(2, serverData(number).fullListCount)
    }

    @Test
    fun namesListIsWholeWithATariffAndLeadsToPaymentWithout() {
        val number = "+79004209999"
        // Two users name the number "Cab" and one "Taxi", so the grouped list should read Cab 2,
        // Taxi 1.
        listOf("+79004200001" to "Cab", "+79004200002" to "Cab", "+79004200003" to "Taxi").forEach { (user, name) -> Calls.report(user, number, name) }
        val main = MainJobs.launch("+79004000002")
        main.search(number)
        main.info().tap(main.getString(R.string.names_list))
        val names = MainJobs.dialog().findViewById<RecyclerView>(R.id.recycler)
        Jobs.screenshot(MainJobs.dialog(), "dialog-names-free")
        // Without a tariff the top row shows the name with an empty count, and the list has three
        // rows where the paid one has two.
        assertEquals(listOf("Cab", ""), names.texts(0))
        assertEquals(3, names.adapter!!.itemCount)
        // The third row's premium button opens the payment fragment, found by its tag.
        names.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.add_premium).performClick()
        Jobs.idle()
        assertNotNull(main.supportFragmentManager.findFragmentByTag(PaymentFragment.TAG))

        // The tariff is set on the server and the activity torn down and launched again, so the
        // new main screen reads the tariff at start.
        AppStart.server.activateTariff("+79004000002", 2)
        MainJobs.controller.pause().stop().destroy()
        val again = MainJobs.relaunch()
        again.search(number)
        again.info().tap(main.getString(R.string.names_list))
        val all = MainJobs.dialog().findViewById<RecyclerView>(R.id.recycler)
        Jobs.screenshot(MainJobs.dialog(), "dialog-names-tariff")
        // With the tariff every row shows a name and its count, most used first.
        assertEquals(listOf(listOf("Cab", "2"), listOf("Taxi", "1")), (0 until all.adapter!!.itemCount).map { all.texts(it) })
    }

    @Test
    fun copySaveOrEditTheContactAndSearchVk() {
        // A phone-book contact with id 5 holds the number, so the info shows its name and Edit
        // points at contact 5.
        HostPhoneBook.add(5, "Taxi Co", "+79004309999")
        val main = MainJobs.launch("+79004000003")
        main.search("+79004309999")
        AppStart.screenshot(main, "info-03-contact")
        assertEquals("Taxi Co", main.info().texts(0)[0])
        main.info().tap(main.getString(R.string.action_copy))
        // Copy puts only the digits on the clipboard, with no leading plus.
        assertEquals("79004309999", main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        main.info().tap(main.getString(R.string.action_edit_contact))
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_EDIT, edit.action)
        assertEquals("content://com.android.contacts/contacts/5", edit.data.toString())
        main.info().tap(main.getString(R.string.action_vk_search))
        // The search action opens a link whose query is the number's digits.
        assertEquals("https://vk.com/search?c%5Bq%5D=79004309999&c%5Bsection%5D=auto", shadowOf(main).nextStartedActivity.data.toString())

        main.onBackPressed()
        Jobs.idle()
        // A number missing from the phone book: the screen offers Save instead of Edit, and the
        // insert intent carries the digits without a plus.
        main.search("+79004308888")
        main.info().tap(main.getString(R.string.action_save_contact))
        val save = shadowOf(main).nextStartedActivity
        assertEquals(ContactsContract.Intents.Insert.ACTION, save.action)
        assertEquals("79004308888", save.getStringExtra(ContactsContract.Intents.Insert.PHONE))
    }
}
