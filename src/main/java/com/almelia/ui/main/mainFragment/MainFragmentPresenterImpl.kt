/*
 * Backs the main screen: it reads a cached launch counter, syncs the tariff, pages call history
 * out of ObjectBox newest-first, resolves a history entry into its stored contact and phone data,
 * searches a number and deletes entries. Each scoped method launches in the caller's scope and
 * does database or network work on Dispatchers.IO before calling the view back on that scope's
 * dispatcher. Failures in the tariff sync, history loads and search reach view.onError along with
 * the caller's tag.
 */
package com.almelia.ui.main.mainFragment

import android.content.SharedPreferences
import android.util.Log
import com.almelia.model.Contact
import com.almelia.model.HistoryItem
import com.almelia.model.HistoryItem_
import com.almelia.model.PhoneData
import com.almelia.model.PhoneRequest
import com.almelia.network.InfoRequestType
import com.almelia.ui.common.getPhoneInfo
import com.almelia.ui.common.onPhoneRequestError
import com.almelia.ui.common.syncTariff
import com.almelia.ui.main.callListFragment.CallListPresenterImplBase
import io.objectbox.BoxStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiService
import unnamed.MainFragmentView
import unnamed.MainFragmentPresenter
import unnamed.PhoneNumbers
import unnamed.AuthSession

class MainFragmentPresenterImpl(
    api: ApiService,
    user: AuthSession,
    boxStore: BoxStore,
    prefs: SharedPreferences,
    view: MainFragmentView
) : CallListPresenterImplBase<MainFragmentView>(api, user, boxStore, prefs, view), MainFragmentPresenter {
    private val checkDateFormat by lazy {
        SimpleDateFormat("dd.MM.yy", Locale.GERMAN)
    }

    // -1 until the value has been read from preferences
    private var launchCount : Int = -1

    /**
     * Any failure is swallowed, so a delete that fails leaves the row in place with no signal;
     * deleteHistoryItem calls this off the main thread.
     */
    private fun removeFromStore(item: HistoryItem) {
        try{
           boxStore.boxFor(HistoryItem::class.java).remove(item.id)
        }catch (_: Throwable){}
    }

    /**
     * The value is read once and cached, so later changes to that preference are not seen; a
     * missing key gives 0, which also stops re-reading.
     */
    override fun getCount(): Int {
        if (launchCount == -1) {
            launchCount = prefs.getInt("Rt1D1q9U", 0)
        }
        return launchCount
    }



    override fun containsNumber(number: String): Boolean {
        return true
    }


    /**
     * Runs only for a logged-in user, in a new IO scope that no caller can cancel, and its result
     * is discarded.
     */
    override fun onInit() {
        if (user.isLoggedIn) {
            CoroutineScope(Dispatchers.IO).launch {
                user.getTariff(boxStore, true)
            }
        }
    }


    override fun syncTariff(scope: CoroutineScope) {
        scope.launch {
            try {
                val tariff = withContext(Dispatchers.IO) {
                    syncTariff(this@MainFragmentPresenterImpl.user, api, boxStore, true, true)
                }
                // A null tariff means the view is not notified at all.
                tariff?.let { view.onTariffChanged(it) }
            } catch (e: Throwable) {
                view.onError(e)
            }
        }
    }

    /**
     * The lookup key comes from normalizing the phone (a null phone becomes an empty string) and
     * converting it to a long; the same id keys both the Contact and PhoneData boxes.
     */
    override fun resolveHistoryItem(scope: CoroutineScope, item: HistoryItem) {
        scope.launch {
            try {
                // Assigned inside the IO block and read afterwards, so it must be a captured var.
                var contact: Contact? = null
                val data = withContext(Dispatchers.IO){
                    val id = PhoneNumbers.toLongValue(PhoneNumbers.normalizeNumberStrict(item.phone ?: ""))
                    contact = boxStore
                        .boxFor(Contact::class.java)
                        .get(id)
                    boxStore.boxFor(PhoneData::class.java)
                        .get(id)
                }

                view.onHistoryClicked(item, contact, data)
            }catch (e: Throwable){
                // The view still gets a click callback on failure, just without contact or data.
                view.onHistoryClicked(item, null, null)
            }
        }
    }

    /**
     * Offset paging: with offset 40 and pageSize 20 the query returns the 41st to 60th newest
     * items. An empty page sends no callback, so the view hears nothing at the end of history.
     */
    override fun getHistory(scope: CoroutineScope, offset: Long, pageSize: Long, tag: Any?) {
        scope.launch {
            try {
                val items = withContext(Dispatchers.IO) {
                    val builder = boxStore
                            .boxFor(HistoryItem::class.java)
                            .query()
                            .orderDesc(HistoryItem_.date)
                    val query = builder.build()
                    val items = query.find(offset, pageSize)
                    // Closing happens after find; a close failure is only logged and the items are
                    // still returned.
                    try {
                        query.close()
                    } catch (e: Throwable) {
                        Log.e("Query", "Query close error", e)
                    }
                    items
                }
                if (items != null && items.isNotEmpty()) {
                    view.onHistoryLoaded(items, tag)
                }
            } catch (e: Throwable) {
                view.onError(e, tag)
            }
        }
    }


    override fun searchPhone(scope: CoroutineScope, number: String, tag: Any?) {
        scope.launch {
            // Built before the try so the error path can pass the same request to
            // onPhoneRequestError before reporting the error.
            val req = PhoneRequest.createRequest(number, false, null, InfoRequestType.UserInitiated.value, false)
            try {
                getPhoneInfo(null, api, user, boxStore, req, true, view, tag = tag )
            } catch (e: Throwable){
                onPhoneRequestError(req, number, boxStore, view, tag)
                view.onError(e, tag)
            }
        }
    }


    override fun deleteHistoryItem(item: HistoryItem) {
        CoroutineScope(Dispatchers.IO).launch {removeFromStore(item)}
    }

    /**
     * Cursor paging: only items strictly older than date are returned, so passing the oldest
     * loaded date continues the list; items sharing that exact date are skipped.
     */
    override fun getHistory(scope: CoroutineScope, date: Date, pageSize: Long, tag: Any?) {
        scope.launch {
            try {
                val items = withContext(Dispatchers.IO) {
                    val builder = boxStore
                        .boxFor(HistoryItem::class.java)
                        .query()
                        .less(HistoryItem_.date, date)
                        .orderDesc(HistoryItem_.date)
                    val query = builder.build()
                    val items = query.find(0, pageSize)
                    try {
                        query.close()
                    } catch (e: Throwable) {
                        Log.e("Query", "Query close error", e)
                    }
                    items
                }
                if (items != null && items.isNotEmpty()) {
                    view.onHistoryLoaded(items, tag)
                }
            } catch (e: Throwable) {
                view.onError(e, tag)
            }
        }
    }

}
