/*
 * Loads the user's blocked numbers from ObjectBox and delivers them to the view as BlackListItems.
 * getList runs getData on the IO dispatcher. getData reads the BanPhone ids and loads the
 * PhoneData stored under the same ids. It asks the server about ids with no stored data, saves the
 * reply through storeResponse, and fills any remaining gap with placeholder entries. Each result
 * is then paired with the Contact stored under the same id.
 */
package com.almelia.ui.main.blackListFragment

import android.util.Log
import com.almelia.config.Culture
import com.almelia.events.ChangePhoneDataListEvent
import com.almelia.model.BanPhone
import com.almelia.model.BanPhone_
import com.almelia.model.Contact
import com.almelia.model.PhoneData
import com.almelia.model.PhoneData_
import com.almelia.model.PhoneInfoListRequest
import com.almelia.model.PhoneInfoListResponse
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
import unnamed.BlackListFragmentPresenter
import unnamed.BlackListFragmentView
import unnamed.BlackListItem
import unnamed.normalizeNumber
import unnamed.normalizeNumberStrict
import unnamed.toLongValue

class BlackListFragmentPresenterImpl(
    private val api: ApiService,
    private val session: AuthSession,
    private val boxStore: BoxStore,
    private val view: BlackListFragmentView
) : BlackListFragmentPresenter {

    /**
     * Returns null when nothing is banned. Example: banned ids 1, 2, 3 with stored data only for 1
     * sends a request for 2 and 3; if only 2 comes back, 3 gets a placeholder, giving three
     * entries.
     */
    private suspend fun getData(): MutableList<PhoneData>? {

        val banQuery = boxStore.boxFor(BanPhone::class.java).query().build()

        // The query is closed right after reading, and a close failure is only logged, as with the
        // two queries below.
        val bannedIds = banQuery.findIds().apply {
            try {
                banQuery.close()
            } catch (e: Throwable) {
                Log.e("Query", "Query close error", e)
            }
        }

        if (bannedIds.isEmpty()) {
            return null
        }

        val phoneDataList = boxStore.boxFor(PhoneData::class.java).query()
            .`in`(PhoneData_.id, bannedIds)
            .build().let { query ->
                val list = query.find().apply {
                    try {
                        query.close()
                    } catch (e: Throwable) {
                        Log.e("Query", "Query close error", e)
                    }
                }
                list.forEach {
                    it.bannedByMe = true
                }
                list
            }

        // Every banned id already has stored data, so no network request is made.
        if (phoneDataList.size == bannedIds.size) {
            return phoneDataList
        }

        // Banned ids that have no stored phone data yet
        val ids: LongArray =
            bannedIds.filter { id ->
                phoneDataList.find { it.id == id } == null
            }.toLongArray()

        val blackList =
            boxStore.boxFor(BanPhone::class.java).query().`in`(BanPhone_.id, ids)
                .build().let { query ->
                    query.find().apply {
                        try {
                            query.close()
                        } catch (e: Throwable) {
                            Log.e("Query", "Query close error", e)
                        }
                    }
                }
        // No BanPhone rows for the missing ids leaves nothing to request, so the partial list is
        // returned.
        if (blackList.isEmpty()) {
            return phoneDataList
        }

        val request = PhoneInfoListRequest().apply {
            culture = Culture.instance.locale

            phoneList = blackList.map {
                PhoneListItem((it.phone ?: "").normalizeNumber())
            }
        }
        val response = getPhoneInfoList(
            api, session, request
        )
        if (response.isSuccessful) {
            response.body()?.let {
                // A call-limit reply is reported to the view on the main thread, but the body's
                // list is still stored afterwards.
                if (it.code == ErrorCode.CallLimitationPerPeriod.code) {
                    withContext(Dispatchers.Main) {
                        view.onCallLimit(
                            ErrorCode.CallLimitationPerPeriod.code,
                            it.description,
                            null,
                            it.limits
                        )
                    }
                }
                storeResponse(it, phoneDataList)
            }
        }

        // Each banned id still absent gets an unsaved entry whose phone is the id's digits with
        // strict normalization and whose code is 100.
        if (phoneDataList.size < bannedIds.size) {
            val ids =
                bannedIds.filter { id ->
                    phoneDataList.find { it.id == id } == null
                }

            ids.forEach {
                val phoneString = it.toString()
                val placeholder = PhoneData()
                placeholder.apply {
                    phone = phoneString.normalizeNumberStrict()
                    bannedByMe = true
                    id = it
                    code = 100
                }
                phoneDataList.add(placeholder)
            }
        }
        return phoneDataList
    }

    /**
     * Keeps only successful entries that have a phone, and sets each one's phone and id from the
     * strictly normalized number, preferring originalPhone over phone. The entries are appended to
     * phoneDataList, put into the box and announced with a ChangePhoneDataListEvent.
     */
    private fun storeResponse(
        response: PhoneInfoListResponse,
        phoneDataList: MutableList<PhoneData>
    ) {
        val list = response.list
            ?.filter { it.code == ErrorCode.Success.code && !it.phone.isNullOrEmpty() }
        // A missing or empty list leaves phoneDataList unchanged and saves nothing.
        if (list.isNullOrEmpty()) return

        list.forEach {
            val phone = it.originalPhone ?: it.phone ?: return@forEach
            val p = phone.normalizeNumberStrict()
            it.id = p.toLongValue()
            it.phone = p
            it.updatedTime = System.currentTimeMillis()
            phoneDataList.add(it)
        }
        boxStore.boxFor(PhoneData::class.java).put(list)
        EventBus.getDefault().post(
            ChangePhoneDataListEvent(list)
        )
    }

    /**
     * A null from getData reaches onDataLoaded as null, while an empty one gives an empty list.
     * Any exception, including one from the network request, goes to view.onError.
     */
    override fun getList(scope: CoroutineScope) {
        scope.launch {
            try {
                val list = withContext(Dispatchers.IO) {
                    getData()?.let { data ->
                        val list = mutableListOf<BlackListItem>()
                        if (data.isEmpty()) {
                            return@withContext list
                        }
                        val contacts = boxStore.boxFor(Contact::class.java)
                        data.forEach {
                            list.add(BlackListItem(it, contacts[it.id]))
                        }
                        return@withContext list
                    }
                    null
                }

                // This runs back in the scope's own context once the IO work has finished.
                view.onDataLoaded(list = list)
            } catch (t: Throwable) {
                view.onError(t, null)
            }
        }
    }

    companion object
}
