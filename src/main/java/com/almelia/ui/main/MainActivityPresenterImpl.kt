package com.almelia.ui.main

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import com.almelia.App
import com.almelia.events.SyncContactsEvent
import com.almelia.model.Contact
import com.almelia.ui.common.syncTariff
import io.objectbox.BoxStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.ApiService
import unnamed.AuthSession
import unnamed.MainActivityPresenter
import unnamed.MainActivityView
import unnamed.PermissionGrants
import unnamed.PhoneNumbers
import unnamed.SecureStorage
import unnamed.logError

/**
 * Keeps the phone book in the Contact box (each number under its key, as the call lists and the
 * phone-info screen look it up) and tells the screens (SyncContactsEvent); brings the tariff in
 * step with the server at each start.
 */
class MainActivityPresenterImpl(
    private val app: App,
    private val view: MainActivityView,
    private val service: ApiService,
    private val boxStore: BoxStore,
    private val session: AuthSession,
    private val prefs: SharedPreferences,
    private val secureStorage: SecureStorage
) : MainActivityPresenter {
    private var scope: CoroutineScope? = null

    /** Rereads the stored tariff: another part of the app may have changed it. */
    override fun init() {
        session.getTariff(boxStore, true)
    }

    override fun attach(scope: CoroutineScope) {
        this.scope = scope
    }

    override fun observe(scope: CoroutineScope) {
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                scope.launch { syncContacts() }
            }
        }
        try {
            app.contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer)
            scope.coroutineContext[Job]?.invokeOnCompletion { app.contentResolver.unregisterContentObserver(observer) }
        } catch (e: Throwable) {
            logError(TAG, null, e, "contacts observer error")
        }
    }

    override fun start(scope: CoroutineScope, launchCount: Int) {
        scope.launch {
            syncContacts()
            if (session.isLoggedIn) {
                try {
                    withContext(Dispatchers.IO) { syncTariff(session, service, boxStore, true, true) }
                    view.onHomeIconChanged()
                } catch (e: Throwable) {
                    logError(TAG, null, e, "tariff sync error")
                }
            }
        }
    }

    override fun isPremium(): Boolean = session.hasActiveTariff(boxStore)

    override fun refreshData() {
        scope?.launch { syncContacts() }
    }

    private suspend fun syncContacts() {
        try {
            val contacts = withContext(Dispatchers.IO) { readPhoneBook(app, boxStore) } ?: return
            EventBus.getDefault().post(SyncContactsEvent(contacts))
        } catch (e: Throwable) {
            logError(TAG, null, e, "contacts sync error")
        }
    }

    companion object {
        private const val TAG = "MainActivityPresenter"
    }
}

/**
 * The phone book's numbers as Contacts, stored in the Contact box (keyed by the number, like PhoneData)
 * where calls and lists look numbers up; null without the permission to read it. An entry unchanged since
 * it was sent to the server stays marked as sent; numbers that left the phone book leave the box.
 */
fun readPhoneBook(context: Context, boxStore: BoxStore): List<Contact>? {
    if (!PermissionGrants.isGranted(context, Manifest.permission.READ_CONTACTS)) return null
    val box = boxStore.boxFor(Contact::class.java)
    val stored = box.all.associateBy { it.id }
    val contacts = LinkedHashMap<Long, Contact>()
    context.contentResolver.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP
        ),
        null, null, null
    )?.use { cursor ->
        while (cursor.moveToNext()) {
            val number = cursor.getString(1) ?: continue
            val strict = PhoneNumbers.normalizeNumberStrict(number)
            val key = PhoneNumbers.toLongValue(strict)
            if (key == 0L) continue
            val updated = cursor.getLong(5)
            // The server already has an unchanged contact.
            val synced = stored[key]?.let { it.serverSync && it.androidUpdateTimestamp == updated } == true
            contacts[key] = Contact(
                key, key, cursor.getLong(0), number, strict, cursor.getString(2),
                cursor.getString(3), cursor.getString(4), updated, synced
            )
        }
    }
    box.remove(stored.values.filter { it.id !in contacts })
    box.put(contacts.values)
    return contacts.values.toList()
}
