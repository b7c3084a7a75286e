/*
 * Loads the user's "who searched me" list from the server on a coroutine and removes the user's
 * own number from it. It then attaches any locally stored PhoneData and Contact records from
 * ObjectBox and gives the full list to the view. Items with no cached PhoneData, or with stale
 * PhoneData, are sent in a second request. Successful results are merged with the old records,
 * posted on EventBus and saved. getWhoSearchMeList drives this path, with splitSearchItems and
 * update running on the IO dispatcher, while syncTariff separately fetches the tariff and reports
 * it.
 */
package com.almelia.ui.main.whoSearchMeFragment

import android.content.SharedPreferences
import android.text.format.DateUtils
import android.util.Log

import com.almelia.config.Culture
import com.almelia.events.ChangePhoneDataListEvent
import com.almelia.model.Contact
import com.almelia.model.Contact_
import com.almelia.model.MySearchInfoItem
import com.almelia.model.PhoneData
import com.almelia.model.PhoneData_
import com.almelia.model.PhoneInfoListRequest
import com.almelia.model.PhoneListItem
import com.almelia.network.ErrorCode
import com.almelia.ui.common.getMySearchInfo
import com.almelia.ui.common.getPhoneInfoList
import com.almelia.ui.common.syncTariff

import io.objectbox.BoxStore

import kotlin.Pair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ApiService
import unnamed.AuthSession
import unnamed.DateTypeConverter
import unnamed.SecureStorage
import unnamed.PhoneNumbers
import unnamed.WhoSearchMeFragmentPresenter
import unnamed.WhoSearchMeView

/**
 * Keeps no state between calls apart from its injected dependencies. Each call works only on the
 * list it is given and on the ObjectBox store.
 */
class WhoSearchMeFragmentPresenterImpl(
    private val prefs: SharedPreferences,
    private val apiService: ApiService,
    private val session: AuthSession,
    private val secureStorage: SecureStorage,
    private val store: BoxStore,
    private val view: WhoSearchMeView
) : WhoSearchMeFragmentPresenter {

    /**
     * Returns every Contact whose dbPhoneLong is in ids. The query is closed after find, and a
     * close failure is only logged, so the result found is still returned.
     */
    fun queryContacts(ids: LongArray): MutableList<Contact> {
        val box = store.boxFor(Contact::class.java)
        val query = box.query()
            .`in`(Contact_.dbPhoneLong, ids)
            .build()
        val result = query.find()
        try {
            query.close()
        } catch (e: Throwable) {
            Log.e("Query", "Query close error", e)
        }
        return result
    }

    /**
     * Returns the PhoneData rows whose id is in ids. The id is the same phoneLong key that update
     * assigns before saving, so cached records are found by phone number.
     */
    fun queryPhoneData(ids: LongArray): MutableList<PhoneData> {
        val box = store.boxFor(PhoneData::class.java)
        val query = box.query()
            .`in`(PhoneData_.id, ids)
            .build()
        val result = query.find()
        try {
            query.close()
        } catch (e: Throwable) {
            Log.e("Query", "Query close error", e)
        }
        return result
    }

    /**
     * Changes each item in place by setting lastSearchDate, displayName (the strictly normalized
     * phone) and phoneLong. It returns the same list paired with the items to refresh. Null or
     * empty input comes back unchanged, with null as the second value.
     */
    private fun splitSearchItems(list: List<MySearchInfoItem>?): Pair<List<MySearchInfoItem>?, List<MySearchInfoItem>?> {
        if (list.isNullOrEmpty()) {
            return list to null
        }
        val ids = ArrayList<Long>(list.size)
        // A date that fails to parse throws out of the IO block in getWhoSearchMeList, where it is
        // reported as view.onError(e, null).
        val serverDates = DateTypeConverter().dateFormat
        list.forEach { item ->
            item.lastSearchDate = item.lastSearchDateText?.let { serverDates.parse(it) }
            item.phone?.let {
                val normalizedPhone = PhoneNumbers.normalizeNumberStrict(it)
                item.displayName = normalizedPhone
                val phoneLong = PhoneNumbers.toLongValue(normalizedPhone)
                item.phoneLong = phoneLong
                ids.add(phoneLong)
            }
        }
        // Holds one id per item that has a phone, with duplicates kept. Both lookups use this same
        // array.
        val longIds = ids.toLongArray()
        val phones = queryPhoneData(longIds)
        val contacts = queryContacts(longIds)
        val itemsNeedUpdate = ArrayList<MySearchInfoItem>()

        // Update period is stored in days
        val maxAge = prefs.getLong("NAm3U9jt", 45L) * DateUtils.DAY_IN_MILLIS
        // Every item is matched, so items with nothing stored yet are queued too.
        run {
            list.forEach { item ->
                phones.find { phoneData -> phoneData.id == item.phoneLong }?.apply {
                    item.phoneData = this
                    val updatedTime = this.updatedTime
                    // A cached record is refreshed only when it has a positive updatedTime at
                    // least maxAge old. A null or zero updatedTime keeps it as is.
                    if (updatedTime != null && updatedTime > 0 && System.currentTimeMillis() - updatedTime >= maxAge) {
                        itemsNeedUpdate.add(item)
                    }
                } ?: run {
                    itemsNeedUpdate.add(item)
                }

                // When no contact matches, item.contact is left as it was.
                contacts.find { contact -> contact.dbPhoneLong == item.phoneLong }?.apply {
                    item.contact = this
                }
            }
        }

        return list to itemsNeedUpdate
    }

    /**
     * Each request entry carries the item's phone, the cached record's infoStamp, phoneLong and
     * the cached record itself. A non-successful HTTP response ends the refresh silently.
     */
    private suspend fun update(list: List<MySearchInfoItem>) {
        val request = PhoneInfoListRequest()
        request.culture = Culture.instance.locale
        val phones = list.map {
            PhoneListItem(it.phone, it.phoneData?.infoStamp, it.phoneLong, it.phoneData)
        }
        request.phoneList = phones
        try {
            val response = getPhoneInfoList(apiService, session, request)

            if (!response.isSuccessful) {
                return
            }

            val resp = response.body()
            // Because update runs on IO, it switches to Main to report the call limit, then
            // returns without saving anything.
            if (resp?.code == ErrorCode.CallLimitationPerPeriod.code) {
                withContext(Dispatchers.Main) {
                    view.onServerError(
                        ErrorCode.CallLimitationPerPeriod.code,
                        resp.description,
                        null,
                        resp.limits
                    )
                }
                return
            }

            // Only entries with the Success code and a non-empty phone are processed, posted or
            // stored.
            val phoneList = resp?.list?.filter {
                it.code == ErrorCode.Success.code && !it.phone.isNullOrEmpty()
            }
            if (!phoneList.isNullOrEmpty()) {
                for (item in phoneList) {
                    // Matches each result back to its request item by originalPhone, or by phone
                    // when that is null. The comparison is against the item's raw phone, not the
                    // normalized one.
                    val phoneNumber = item.originalPhone ?: item.phone
                    val searchItem = list.find { searchInfoItem -> if (searchInfoItem.phone != null) searchInfoItem.phone == phoneNumber else false }
                    val phone = searchItem?.phone ?: (phoneNumber ?: continue)
                    val normalizedPhoneNumber = PhoneNumbers.normalizeNumberStrict(phone)
                    val phoneLong = searchItem?.phoneLong ?: PhoneNumbers.toLongValue(normalizedPhoneNumber)
                    // Setting id to phoneLong makes the put overwrite the cached record under the
                    // key that queryPhoneData looks up. Resetting updatedTime to now keeps the
                    // item from being queued again until maxAge has passed.
                    item.id = phoneLong
                    item.phone = normalizedPhoneNumber
                    item.updatedTime = System.currentTimeMillis()
                    val oldData = searchItem?.phoneData
                    if (oldData != null) {
                        // The previously cached record is passed to mergeFrom before the new entry
                        // is stored.
                        item.mergeFrom(oldData)
                    }
                }

                // The event is posted before the box write. Subscribers therefore receive the list
                // before it is persisted.
                EventBus.getDefault()
                    .post(ChangePhoneDataListEvent(phoneList))

                val box = store.boxFor(PhoneData::class.java)
                box.put(phoneList)
            }
        } catch (e: Throwable) {
            // Refresh failures are ignored
        }
    }

    /**
     * The tariff is synced on IO and the result is delivered in the scope's own context. Any
     * failure goes to onError with a null tag.
     */
    override fun syncTariff(scope: CoroutineScope) {
        scope.launch {
            try {
                val tariff = withContext(Dispatchers.IO) {
                    syncTariff(
                        session,
                        apiService,
                        store,
                        true,
                        true
                    )
                }

                view.onTariffChanged(tariff)
            } catch (e: Throwable) {
                view.onError(e, null)
            }
        }
    }

    /**
     * The view receives the list first. Stale items are refreshed afterwards, and the refreshed
     * data reaches others only through ChangePhoneDataListEvent, not through another
     * onSearchResults call.
     */
    override fun getWhoSearchMeList(scope: CoroutineScope, tag: Any?) {
        scope.launch {
            try {
                // splitItems is filled inside the IO block and only when the response code is 0. It is read
                // after that block returns.
                var splitItems: Pair<List<MySearchInfoItem>?, List<MySearchInfoItem>?>? = null
                val data = withContext(Dispatchers.IO) {
                    val result = runCatching {
                        getMySearchInfo(apiService, store, session)
                    }
                    if (result.isSuccess) {
                        val searchInfo = result.getOrNull()?.body()
                        if (searchInfo != null && searchInfo.code == 0) {
                            var list = searchInfo.data
                            // The stored user phone falls back to "0". The length check skips
                            // self-removal when the converted number has a single digit.
                            val userPhoneStrict = secureStorage.getString("WHmzo6pK", "0") ?: "0"
                            val normalizedPhoneNumber = PhoneNumbers.toLongValue(userPhoneStrict).toString()
                            if (normalizedPhoneNumber.length > 1 && list != null) {
                                // Only the first item whose raw phone equals the converted user
                                // number is removed. It is removed from a copy, so the server's
                                // list is left as it was.
                                val selfContactItem = list.find { it.phone == normalizedPhoneNumber }
                                if (selfContactItem != null) {
                                    list = list.toMutableList()
                                    list.remove(selfContactItem)
                                }
                            }
                            splitItems = splitSearchItems(list)
                        }
                    }
                    result
                }
                if (data.isSuccess) {
                    // A missing response or body ends the coroutine with no view callback.
                    val response = data.getOrNull() ?: return@launch
                    val searchInfoResponse = response.body() ?: return@launch
                    // A missing code counts as -1, so it is reported through onServerError
                    // together with the HTTP message.
                    val code = searchInfoResponse.code ?: -1
                    if (code == 0) {
                        view.onSearchResults(splitItems?.first?.toMutableList())
                        val updateList = splitItems?.second
                        if (!updateList.isNullOrEmpty()) {
                            // Обновить данные
                            withContext(Dispatchers.IO) {
                                update(updateList)
                            }
                        }
                    } else if (code == 5017) {
                        view.onWrongTariff()
                    } else {
                        view.onServerError(code, response.message(), null, tag)
                    }
                } else {
                    // Network failures caught by runCatching reach the view with the caller's tag,
                    // unlike the outer catch, which passes null.
                    val error = data.exceptionOrNull() ?: return@launch
                    view.onError(error, tag)
                }
            } catch (e: Throwable) {
                view.onError(e, null)
            }
        }
    }

    /**
     * Receives the list posted by update on the posting thread, but its body takes no action.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ChangePhoneDataListEvent) {
        // No action needed here.
    }
}
