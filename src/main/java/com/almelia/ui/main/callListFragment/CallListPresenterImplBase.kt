/*
 * Pages through the call log newest-first, each page ending before a given time. When the user is
 * signed in and more data is wanted, it then asks the server about numbers whose stored data is
 * missing or too old. The answers are merged into the PhoneData box and announced with
 * ChangePhoneDataListEvent. The load runs in the caller's scope and switches to Dispatchers.IO for
 * the provider, the store and the network. firstLoad starts true and turns false after the first
 * load that clears the base.
 */
package com.almelia.ui.main.callListFragment

import android.content.ContentResolver
import android.content.SharedPreferences
import android.provider.CallLog
import android.text.format.DateUtils
import com.almelia.config.Culture
import com.almelia.events.ChangePhoneDataListEvent
import com.almelia.model.Contact
import com.almelia.model.PhoneData
import com.almelia.model.PhoneInfoListRequest
import com.almelia.model.PhoneListItem
import com.almelia.network.ErrorCode
import com.almelia.ui.common.getPhoneInfoList
import io.objectbox.BoxStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.ApiService
import unnamed.AuthSession
import unnamed.BaseListener
import unnamed.CallData
import unnamed.PhoneNumbers
import unnamed.ResultCallback
import unnamed.SyncTimestamps
import unnamed.logError

/**
 * Reads the phone's call log through its content provider and joins each call with the number's
 * contact and stored phone data (see BaseListener.loadCalls); the presenters of the call screens
 * build on it.
 */
open class CallListPresenterImplBase<V : ResultCallback>(
    val api: ApiService,
    val user: AuthSession,
    val boxStore: BoxStore,
    val prefs: SharedPreferences,
    val view: V
) : BaseListener {
    /**
     * Never set back to true once a clearBase load has read its calls.
     */
    private var firstLoad = true

    fun sharedPrefs(): SharedPreferences = prefs

    override fun isFirstLoad(): Boolean = firstLoad

    override val isSyncEnabled: Boolean
        get() = user.isLoggedIn

    override fun loadCalls(
        scope: CoroutineScope,
        resolver: ContentResolver,
        lastTime: Long,
        requestCount: Int,
        needMore: Boolean,
        loadFrom: Int,
        byDate: Boolean,
        loadHistory: Boolean,
        clearBase: Boolean
    ) {
        // Errors from the read and from the sync both reach view.onError, so a failed sync follows
        // an onResult already given for the same loadFrom.
        scope.launch {
            try {
                val calls = withContext(Dispatchers.IO) { readCalls(resolver, lastTime, requestCount, byDate) }
                if (clearBase) firstLoad = false
                view.onResult(calls, loadFrom)
                // The view gets its calls before the network lookup, which may take a while.
                if (needMore && isSyncEnabled && calls.isNotEmpty()) {
                    withContext(Dispatchers.IO) { syncPhoneData(calls) }
                }
            } catch (e: Throwable) {
                logError(TAG, null, e, "loadCalls error")
                view.onError(e, loadFrom)
            }
        }
    }

    private fun readCalls(resolver: ContentResolver, lastTime: Long, requestCount: Int, byDate: Boolean): List<CallData> {
        val calls = ArrayList<CallData>()
        val contacts = boxStore.boxFor(Contact::class.java)
        val phones = boxStore.boxFor(PhoneData::class.java)
        // Only calls strictly older than lastTime are read, so passing the oldest time of the last
        // page yields the next page.
        resolver.query(
            CallLog.Calls.CONTENT_URI,
            arrayOf(
                CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE,
                CallLog.Calls.NEW, CallLog.Calls.CACHED_NAME, CallLog.Calls.GEOCODED_LOCATION
            ),
            "${CallLog.Calls.DATE} < ?",
            arrayOf(lastTime.toString()),
            "${CallLog.Calls.DATE} DESC"
        )?.use { cursor ->
            var lastDay = Long.MIN_VALUE
            while (cursor.moveToNext()) {
                val time = cursor.getLong(2)
                val day = time / DateUtils.DAY_IN_MILLIS
                // Days are counted from epoch milliseconds, so they break at UTC midnight. With
                // byDate a page finishes its last day: with requestCount 20, if calls 21 to 23
                // fall on the same day as call 20 they are kept, and reading stops at the first
                // call of an earlier day.
                if (calls.size >= requestCount && (!byDate || day != lastDay)) break
                lastDay = day
                // A missing number becomes an empty string. Key 0 then skips the store lookups.
                val number = cursor.getString(1) ?: ""
                val phone = PhoneNumbers.normalizeNumberStrict(number)
                val key = PhoneNumbers.toLongValue(phone)
                val contact = if (key != 0L) contacts.get(key) else null
                // The record made here is not stored. Its updatedTime of 0 marks it stale for
                // syncPhoneData.
                val data = (if (key != 0L) phones.get(key) else null) ?: PhoneData().apply {
                    id = key
                    this.phone = phone
                    originalPhone = number
                    updatedTime = 0
                    code = ErrorCode.Success.code
                }
                // The name comes from the phone-book contact, then the call log's cached name,
                // then the number.
                calls.add(
                    CallData(
                        number, phone, contact?.displayName ?: cursor.getString(5) ?: number,
                        cursor.getLong(0), time, key, cursor.getInt(3), cursor.getInt(4) != 0,
                        cursor.getString(6)?.takeIf { it.isNotEmpty() }, contact, data
                    )
                )
            }
        }
        return calls
    }

    /**
     * Looks up on the server the numbers whose data is missing or older than the cache time
     * (preference NAm3U9jt, days), stores what comes back and tells the screens.
     */
    private suspend fun syncPhoneData(calls: List<CallData>) {
        // The preference holds days; the default 45 gives 45 × 86,400,000 = 3,888,000,000 ms.
        val maxAge = prefs.getLong("NAm3U9jt", 45L) * DateUtils.DAY_IN_MILLIS
        val now = System.currentTimeMillis()
        // Calls with key 0 are left out, and distinctBy asks once about a number called many
        // times.
        val stale = calls.filter { (it.dbPhoneLong ?: 0L) != 0L && now - (it.phoneData?.updatedTime ?: 0L) > maxAge }
            .distinctBy { it.dbPhoneLong }
        // The sync time is recorded before the request and even when nothing is stale or the
        // request fails.
        SyncTimestamps.lastSync().set(now)
        if (stale.isEmpty()) return
        val request = PhoneInfoListRequest().apply {
            culture = Culture.instance.locale
            // The request carries normalizeNumber of the raw number, not the strict form used for
            // keys.
            phoneList = stale.map { PhoneListItem(PhoneNumbers.normalizeNumber(it.number ?: "")) }
        }
        // A failed response has no body, so the sync ends quietly.
        val body = getPhoneInfoList(api, user, request).body() ?: return
        // Only entries with a Success code and a phone are stored.
        val list = body.list?.filter { it.code == ErrorCode.Success.code && !it.phone.isNullOrEmpty() }
        if (list.isNullOrEmpty()) return
        val box = boxStore.boxFor(PhoneData::class.java)
        list.forEach {
            // The key is rebuilt from originalPhone when present, else from phone, in the strict
            // form readCalls uses.
            val phone = PhoneNumbers.normalizeNumberStrict(it.originalPhone ?: it.phone ?: "")
            it.id = PhoneNumbers.toLongValue(phone)
            it.phone = phone
            it.updatedTime = now
            // What the user gave here (a name, the full names list) is kept.
            box.get(it.id)?.let { old ->
                it.mergeFrom(old)
                it.displayNameInMyContactList = it.displayNameInMyContactList ?: old.displayNameInMyContactList
            }
        }
        // put overwrites the existing records by id after merging.
        box.put(list)
        // The event carries only the accepted entries.
        EventBus.getDefault().post(ChangePhoneDataListEvent(list))
    }

    companion object {
        private const val TAG = "CallListPresenter"
    }
}
