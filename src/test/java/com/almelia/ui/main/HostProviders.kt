/*
 * Content providers standing in for Android's call log and phone book in the tests, each backed by
 * one in-memory SQLite table. HostTable creates the table on first use, sends all queries, inserts
 * and deletes to it whatever the URI, and returns the inserted row's id appended to the URI.
 * HostCallLog registers itself under the call-log authority, counts each query in reads, and adds
 * incoming calls. HostPhoneBook registers under the contacts authority when a contact is added.
 */
package com.almelia.ui.main

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CallLog
import android.provider.ContactsContract
import com.almelia.AppStart
import org.robolectric.Robolectric

/** A provider of the host (Android's call log, its phone book) for the tests: one table in memory. */
abstract class HostTable(private val columns: String) : ContentProvider() {
    /**
     * SQLiteDatabase.create(null) opens an in-memory database, so each provider instance has its
     * own table, made on first use from the subclass's column list.
     */
    private val db: SQLiteDatabase by lazy { SQLiteDatabase.create(null).apply { execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, $columns)") } }

    override fun onCreate() = true
    /**
     * The URI is ignored: every query reads table t.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        db.query("t", projection, selection, args, null, null, order)
    /**
     * db.insert returns the new row id, or -1 when it fails, and that value is appended to the
     * URI.
     */
    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("t", null, values))
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete("t", selection, args)
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null
}

/**
 * The columns use the call-log column names the app queries.
 */
class HostCallLog : HostTable("number TEXT, date INTEGER, type INTEGER, new INTEGER, name TEXT, geocoded_location TEXT") {
    /**
     * The read is counted after the query has run.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        super.query(uri, projection, selection, args, order).also { reads++ }

    companion object {
        /** How often the app has read the call log since [install]. */
        @Volatile var reads = 0

        /**
         * The counter is reset before the provider is registered, so reads counts only queries
         * made after install.
         */
        fun install() { reads = 0; Robolectric.setupContentProvider(HostCallLog::class.java, CallLog.AUTHORITY) }

        /** A call of [number] at [time] as the phone logs it. */
        fun add(number: String, time: Long, type: Int = CallLog.Calls.INCOMING_TYPE) {
            // The call goes through the app's content resolver, into the provider that install
            // registered.
            AppStart.app.contentResolver.insert(CallLog.Calls.CONTENT_URI, ContentValues().apply {
                put(CallLog.Calls.NUMBER, number)
                put(CallLog.Calls.DATE, time)
                put(CallLog.Calls.TYPE, type)
                // A NEW value of 0 stores the call as already seen.
                put(CallLog.Calls.NEW, 0)
            })
        }
    }
}

/**
 * data1 is the column behind Phone.NUMBER.
 */
class HostPhoneBook : HostTable("contact_id INTEGER, data1 TEXT, display_name TEXT, photo_uri TEXT, photo_thumb_uri TEXT, contact_last_updated_timestamp INTEGER") {
    companion object {
        /** The phone book holds [name] with [number] as contact [id]. */
        fun add(id: Long, name: String, number: String) {
            // The provider is registered under the contacts authority before the row is inserted
            // through the phone URI.
            Robolectric.setupContentProvider(HostPhoneBook::class.java, ContactsContract.AUTHORITY)
            AppStart.app.contentResolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContentValues().apply {
                put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id)
                put(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name)
                // The contact's last-updated timestamp is set to 1.
                put(ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP, 1L)
            })
        }
    }
}
