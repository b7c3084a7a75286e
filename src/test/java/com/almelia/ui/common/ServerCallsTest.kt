/*
 * Calls the server helpers the screens use (getPhoneInfo, sendContactsList, banPhone and
 * unBanPhone) against a StubServer started fresh for each test. Users are registered through
 * Calls.signIn. All users in a test share one ObjectBox store, so whatever a lookup caches can be
 * read back by key. Lookups report through a Result listener that keeps the last data or error
 * code, and tests compare those before and after another user's action.
 */
package com.almelia.ui.common

import com.almelia.calls_receiver.Calls
import com.almelia.config.Culture
import com.almelia.model.AddContactsData
import com.almelia.model.BanPhone
import com.almelia.model.ContactListItem
import com.almelia.model.MyObjectBox
import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.network.InfoRequestType
import io.objectbox.BoxStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import unnamed.ApiService
import unnamed.AuthSession
import unnamed.PhoneInfoListener
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** The server helpers as the screens call them, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ServerCallsTest {
    private lateinit var server: StubServer
    private lateinit var dir: File
    private lateinit var store: BoxStore

    /**
     * Pairs a signed-in session with the ApiService bound to the stub server's URL.
     */
    private class User(val session: AuthSession, val service: ApiService)

    /** Keeps what a lookup reported. */
    private class Result : PhoneInfoListener {
        /**
         * data holds the last PhoneData shown. error holds the server code for request errors, 401
         * for an authorization error and -1 when there is no data.
         */
        var data: PhoneData? = null
        var error: Int? = null
        override fun showPhoneData(data: PhoneData?, phoneKey: String?, fileName: com.almelia.model.Contact?, tag: Any?) { this.data = data }
        override fun onRequestError(code: Int, message: String?, phone: String?, tag: Any?) { error = code }
        override fun onAuthorizationError(tag: Any?) { error = 401 }
        override fun onNoData(tag: Any?) { error = -1 }
    }

    @Before
    fun start() {
        // The server gets the tariffs file found under the basedir system property and a
        // one-second duration. The token test below waits 1.5 s, longer than that.
        server = StubServer(0, File(System.getProperty("basedir"), "stubs/server/tariffs.json").path, Duration.ofSeconds(1)).start()
        dir = Files.createTempDirectory("box").toFile()
        store = MyObjectBox.builder().directory(dir).build()
    }

    @After
    fun stop() {
        server.stop()
        store.close()
        BoxStore.deleteAllFiles(dir)
    }

    /** Registers [phone] by the SMS code that the server prints, as a user would. */
    private fun register(phone: String) = Calls.signIn(phone, server.baseUrl()).let { (session, service) -> User(session, service) }

    /**
     * Builds a user-initiated request and runs getPhoneInfo with a new Result as listener,
     * blocking until it returns.
     */
    private fun lookup(user: User, number: String): Result = runBlocking {
        val result = Result()
        val request = PhoneRequest.createRequest(number, false, null, InfoRequestType.UserInitiated.value, false)
        getPhoneInfo(null, user.service, user.session, store, request, true, result, null)
        result
    }

    @Test
    fun lookupReturnsWhatAnotherUserReported() {
        val reporter = register("+79001110001")
        val caller = register("+79001110002")
        // Before any report, the lookup fails with 404.
        assertEquals(404, lookup(caller, "+79005550000").error)

        runBlocking {
            val names = AddContactsData(Culture.instance.locale, listOf(ContactListItem("Pizza Place", "+79005550000")))
            sendContactsList(reporter.service, reporter.session, names, store, null, false, false)
        }

        val data = lookup(caller, "+79005550000").data!!
        assertEquals("Pizza Place", data.displayName)
        // The result is also cached in the shared store under the number's digits, 79005550000L.
        assertEquals("Pizza Place", store.boxFor(PhoneData::class.java).get(79005550000L).displayName)
    }

    @Test
    fun expiredTokenIsRefreshedOnceAndTheCallRetried() {
        val user = register("+79001110003")
        val reporter = register("+79001110004")
        runBlocking {
            val names = AddContactsData(Culture.instance.locale, listOf(ContactListItem("Taxi", "+79005550001")))
            sendContactsList(reporter.service, reporter.session, names, store, null, false, false)
        }
        val oldToken = user.session.accessToken
        // After this wait the access token is old; the lookup must still succeed and leave a
        // different token in the session.
        Thread.sleep(1500)

        val result = lookup(user, "+79005550001")

        assertEquals("Taxi", result.data?.displayName)
        assertNotEquals(oldToken, user.session.accessToken)
    }

    @Test
    fun banThenUnbanChangesWhatALookupReturns() {
        val user = register("+79001110005")
        val other = register("+79001110006")
        runBlocking {
            banPhone(user.service, user.session, store, "+79005550002", null, null, "calls at night", 1, null, null)
        }
        // The ban is stored locally at once, keyed by the number's digits.
        assertNotNull(store.boxFor(BanPhone::class.java).get(79005550002L))
        assertEquals(true, lookup(user, "+79005550002").data?.bannedByMe)
        // The banning user sees bannedByMe, while the other user sees the ban only as a count of
        // one.
        assertEquals(1, lookup(other, "+79005550002").data?.bannedByCount)

        runBlocking { unBanPhone(user.service, user.session, "+79005550002", store, null, null) }

        assertNull(store.boxFor(BanPhone::class.java).get(79005550002L))
        // After the unban, the other user's lookup fails with 404 again, the same as for a number
        // nobody reported.
        assertEquals(404, lookup(other, "+79005550002").error)
    }
}
