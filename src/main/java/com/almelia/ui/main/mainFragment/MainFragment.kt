/*
 * Shows a list of recent calls and a paged list of search history, and runs phone-number searches
 * from the toolbar. onViewCreated sets up both RecyclerViews, then asks MainFragmentPresenter for
 * calls and the first history page. Results come back through the overridden view callbacks such
 * as onCallsLoaded, onHistoryLoaded, onPhoneResult and onApiError, which update the adapters.
 * EventBus events received between onAttach and onDetach change rows in place, most of them after
 * a short delay posted on a list view. A Handler loop redraws both lists every 60 seconds while
 * the fragment is resumed and shown, and pendingPhoneData holds the last opened PhoneData until
 * the phone info screen closes.
 */
package com.almelia.ui.main.mainFragment

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

import com.almelia.R
import com.almelia.events.CallFinishedEvent
import com.almelia.events.ChangePhoneDataListEvent
import com.almelia.events.ChangePhoneStateEvent
import com.almelia.events.ChangeTariffEvent
import com.almelia.events.DeleteAllCallsEvent
import com.almelia.events.DeleteCallEvent
import com.almelia.events.DeleteCallPhoneEvent
import com.almelia.events.OnChangeTariffEvent
import com.almelia.events.SyncContactsEvent
import com.almelia.model.Contact
import com.almelia.model.HistoryItem
import com.almelia.model.PhoneData
import com.almelia.model.Tariff
import com.almelia.network.ErrorCode
import com.almelia.ui.main.mainFragment.adapters.MainCallListAdapter

import io.objectbox.BoxStore

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AuthSession
import unnamed.CallData
import unnamed.CallListListener
import unnamed.HeaderItemDecoration
import unnamed.HistoryAdapter
import unnamed.HistoryViewHolder
import unnamed.ItemClickListener
import unnamed.LimitDialogs
import unnamed.LimitSettings
import unnamed.MainActivityView
import unnamed.MainFragmentPresenter
import unnamed.MainFragmentView
import unnamed.OperationResultFragment
import unnamed.PagingScrollListener
import unnamed.PhoneNumberFormatter
import unnamed.PhoneNumbers
import unnamed.SearchFragment
import unnamed.Session
import unnamed.SwipeCallback
import unnamed.SyncTimestamps
import unnamed.DisplayUtils
import unnamed.EventBusRegistry
import com.almelia.ui.showErrorWithLog
import com.almelia.ui.showMessage
import com.almelia.ui.showErrorCode
import com.almelia.ui.showUnknownError
import kotlinx.coroutines.Dispatchers

/**
 * Presenter results arrive through the overridden callbacks, call rows report taps through
 * onItemAction, and a finished setup flow reports back through onOperationResult.
 */
class MainFragment : SearchFragment(),
    MainFragmentView,
    CallListListener,
    OperationResultFragment {
    /**
     * Opens the phone info screen and the setup flow, and refreshes the home icon after tariff
     * events.
     */
    @Inject
    lateinit var mainActivityView: MainActivityView

    @Inject
    lateinit var presenter: MainFragmentPresenter

    /**
     * Used directly for Contact lookups keyed by the numeric phone value and for writing new
     * HistoryItem rows.
     */
    @Inject
    lateinit var boxStore: BoxStore

    /**
     * Read only to get the tariff passed to the limit dialog.
     */
    @Inject
    lateinit var storage: AuthSession

    @Inject
    lateinit var preferences: SharedPreferences

    /**
     * Its currentCall is cleared on resume and whenever a CallFinishedEvent arrives.
     */
    @Inject
    lateinit var session: Session

    @Inject
    lateinit var limitSettings: LimitSettings

    /**
     * Null until onViewCreated. Every access uses ?., so callbacks and events that arrive before
     * the view exists do nothing.
     */
    private var historyRecycler: RecyclerView? = null

    private var callRecycler: RecyclerView? = null

    /**
     * Kept so onHistoryLoaded can tell the paging listener when the last page has been reached.
     */
    private var scrollListener: PagingScrollListener? = null

    /**
     * Set by showPhoneData and read, then cleared, by onPhoneInfoClosed.
     */
    private var pendingPhoneData: PhoneData? = null

    /**
     * Stays false until the first onCallsLoaded; until then checkRefreshDue ignores finished
     * calls.
     */
    private var dataLoaded: Boolean = false

    /**
     * Runs refreshTask and deferredLoadTask on the looper of the thread that constructs the
     * fragment.
     */
    private val handler: Handler = Handler(Looper.myLooper()!!)

    /**
     * Start of the one-second window that checkRefreshDue uses to limit syncs.
     */
    private var lastRefreshTime: Long = System.currentTimeMillis()

    /**
     * 0 means the list has not been updated yet. Otherwise this is the time of the last list fill
     * or redraw, which startRefresh compares with refreshInterval.
     */
    private var lastCallUpdate: Long = 0
    /**
     * Period of the redraw loop in milliseconds, which is 60 seconds.
     */
    private val refreshInterval = 60000L

    /**
     * Reposts itself after each run, so one post starts a loop that ends only when cancelRefresh
     * removes it. Posted at t=0, it redraws at 60 s, 120 s and so on.
     */
    private val refreshTask = object : Runnable {
        override fun run() {
            refreshAdapters()
            handler.postDelayed(this, refreshInterval)
        }
    }

    /**
     * Takes its Context from callRecycler, so it does nothing once the list view is gone. It is
     * posted by scheduleDeferredLoad and also run directly by onOperationResult.
     */
    private val deferredLoadTask = Runnable {
        callRecycler?.context?.let {
            loadCalls(it)
        }
    }

    /**
     * tag returns TAG and create() returns newInstance(), so each pair gives the same result.
     */
    companion object {
        val TAG: String = MainFragment::class.java.simpleName

        fun newInstance(): MainFragment = MainFragment()

        val tag: String
            get() = TAG

        fun create(): MainFragment = newInstance()
    }

    /**
     * Swipe-to-delete for history rows; the swiped item goes to removeHistoryItem, which deletes
     * it from storage and from the adapter.
     */
    private class HistoryItemTouchCallback(
        private val recycler: RecyclerView,
        private val fragment: MainFragment,
        context: Context
    ) : SwipeCallback(context) {
        override fun onSwiped(
            viewHolder: RecyclerView.ViewHolder,
            direction: Int
        ) {
            // Uses the position in the bound adapter to fetch the item from the HistoryAdapter.
            val item = (recycler.adapter as HistoryAdapter).getItem(viewHolder.bindingAdapterPosition)
            fragment.removeHistoryItem(item)
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Only HistoryViewHolder rows can be swiped. Returning 0 for any other holder disables
            // all movement on that row.
            return when (viewHolder) {
                is HistoryViewHolder -> super.getMovementFlags(recyclerView, viewHolder)
                else -> 0
            }
        }
    }

    /**
     * Loads older history using the date of the last shown item as the cursor, or the current date
     * when the adapter is empty.
     */
    inner class HistoryScrollListener(layoutManager: LinearLayoutManager) : PagingScrollListener(layoutManager) {
        override fun onLoadMore(
            page: Int,
            itemCount: Int,
            view: RecyclerView
        ) {
            val date = (view.adapter as? HistoryAdapter)?.lastItem()?.date ?: Date()
            // Asks for 10 items with request tag 2, which makes onHistoryLoaded append instead of
            // replace.
            presenter.getHistory(lifecycleScope, date, 10L, 2)
        }
    }

    override fun getScreenTag() = TAG

    /** Back from a screen above this tab (phone info): what it changed is shown. */
    override fun onTitleApplied() = onPhoneInfoClosed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the search item does not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        // The search item is bound first and searchView is configured after it. The phone input
        // type gives a dialer-style keyboard.
        inflater.inflate(R.menu.main_fragment, menu)
        bindSearchMenuItem(menu.findItem(R.id.action_search))

        searchView?.apply {
            inputType = InputType.TYPE_CLASS_PHONE
            queryHint = this@MainFragment.resources.getText(R.string.search_phone_hint)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    /**
     * A finished task only hides the search progress bar.
     */
    override fun onTaskDone(requestTag: Any?) {
        hideProgress()
    }

    /**
     * Paired with the register in onAttach. Events are received only while the fragment is
     * attached, whether or not its view exists.
     */
    override fun onDetach() {
        EventBusRegistry.unregister(this)
        super.onDetach()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Sticky subscribers get the latest stored event of each type as soon as they register. At
        // this point no view exists yet, so the ?. guards in those handlers drop it.
        EventBusRegistry.register(this)
    }

    override fun onError(
        e: Throwable?,
        requestTag: Any?
    ) {
        // Resets the progress bar and list state first, then shows and logs the throwable if there
        // is one.
        handleError(requestTag)
        e?.let { showErrorWithLog(this, it) }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The reference is stored before setup, so later handlers can reach the list.
        setupCallList(view.findViewById<RecyclerView>(R.id.callList).also { callRecycler = it })

        setupHistoryList(view.findViewById<RecyclerView>(R.id.historyList).also { historyRecycler = it })

        // Starts the checkRefreshDue window from the moment the view is created.
        lastRefreshTime = System.currentTimeMillis()

        // Order of the first load: calls, then the first history page (date cursor 0, tag 1, so it
        // replaces the list), then presenter.onInit.
        loadCalls(view.context)

        presenter.getHistory(lifecycleScope, 0L, 10L, 1)
        presenter.onInit()
    }

    /**
     * Request tag 0 also switches the call list to its error state; any other tag only hides the
     * progress bar.
     */
    private fun handleError(requestTag: Any?) {
        hideProgress()
        if (requestTag == 0) {
            clearCallList()
        }
    }

    /**
     * Resets the state for the failed request, then shows a generic error message.
     */
    override fun onNoData(requestTag: Any?) {
        handleError(requestTag)
        showUnknownError(this)
    }

    override fun onActionRequired(requestTag: Any?) {
        handleError(requestTag)
        // Passes this screen's tag and the request tag as a string (null stays null) to the setup
        // flow.
        mainActivityView.openSetupFlow(false, getScreenTag(), requestTag?.toString())
    }

    /** Back from the login that a refused request asked for: the tab loads its data again. */
    override fun onOperationResult(operationTag: String?) {
        // Runs the task right away rather than through the handler, so calls and the first history
        // page reload together.
        deferredLoadTask.run()
        presenter.getHistory(lifecycleScope, 0L, 10L, 1)
    }

    private fun loadCalls(context: Context) {
        // Loads by date on the first load or when the presenter holds fewer than 2 items. For
        // example, a count of 1 gives true, and a count of 5 after the first load gives false.
        // needMore below is true when more than 1,800,000 ms (30 minutes) have passed since
        // SyncTimestamps.lastSync().
        val byDate = presenter.isFirstLoad() || presenter.getCount() < 2
        presenter.loadCalls(
            scope = lifecycleScope,
            resolver = context.contentResolver,
            lastTime = System.currentTimeMillis(),
            requestCount = 10,
            needMore = System.currentTimeMillis() - SyncTimestamps.lastSync().get() > 1800000L,
            loadFrom = 0,
            byDate = byDate,
            loadHistory = true,
            clearBase = true
        )
    }

    /**
     * Request tag 0 replaces the whole list; any other tag inserts only the first call of the
     * batch.
     */
    override fun onCallsLoaded(
        calls: List<CallData>?,
        requestTag: Any?
    ) {
        // Set on every callback, even an empty one, which lets checkRefreshDue start syncing.
        dataLoaded = true
        var adapter = callRecycler?.adapter as? MainCallListAdapter
        if (adapter == null) {
            adapter = callRecycler?.context?.let { MainCallListAdapter(it, this) } ?: return
        }
        // An empty batch shows the empty state only for tag 0; for other tags it changes nothing.
        if (calls.isNullOrEmpty()) {
            if (requestTag == 0) {
                adapter.showEmpty()
            }
        } else if (requestTag == 0) {
            // Records the update time for startRefresh, then scrolls the list by one pixel 100 ms
            // after the new entries are set.
            lastCallUpdate = System.currentTimeMillis()
            adapter.updateEntries(calls)
            callRecycler?.postDelayed({
                callRecycler?.smoothScrollBy(1, 0)
            }, 100)
        } else {
            // Only the first call is added; any further items in the batch are ignored. The list
            // then jumps to the top after 100 ms.
            calls.firstOrNull()?.let(adapter::addEntry)
            lastCallUpdate = System.currentTimeMillis()
            callRecycler?.postDelayed({
                callRecycler?.scrollToPosition(0)
            }, 100)
        }
    }

    override fun onItemAction(
        position: Int,
        count: Int,
        requestTag: Any?
    ) {
        (requestTag as? CallData)?.let {
            // Only tags that are CallData open anything. Going through showPhoneData also sets
            // pendingPhoneData.
            showPhoneData(it.phoneData, it.contact, it.phone)
        }
    }

    override fun onTariffChanged(tariff: Tariff) {
        // Posted on the history view, so nothing happens when the view does not exist.
        historyRecycler?.post { mainActivityView.onHomeIconChanged() }
    }

    override fun onHistoryClicked(
        item: HistoryItem,
        contact: Contact?,
        phoneData: PhoneData?
    ) {
        // Opens phone info directly, not through showPhoneData, so pendingPhoneData is not set and
        // onPhoneInfoClosed changes no call row for it.
        mainActivityView.showPhoneInfo(
            phoneData = phoneData,
            contact = contact,
            serverPhone = item.phone
        )
    }

    private fun setupCallList(view: RecyclerView) {
        with(view) {
            // All sizes are converted from dp to pixels for the current context; the header height
            // is negative.
            addItemDecoration(
                HeaderItemDecoration(
                    foreground = Color.BLACK,
                    background = 0x38000000,
                    margin = DisplayUtils.dpToPx(context, 14),
                    headerHeight = -DisplayUtils.dpToPx(context, 5),
                    drawHeader = true,
                    vRadius = DisplayUtils.dpToPx(context, 4),
                    hRadius = DisplayUtils.dpToPx(context, 4),
                    textTopPadding = DisplayUtils.dpToPx(context, 8),
                )
            )
            // this@MainFragment is needed because inside with(view) this refers to the
            // RecyclerView.
            adapter = MainCallListAdapter(context, this@MainFragment)
            // After a fling, the list settles with one item snapped into place.
            LinearSnapHelper().attachToRecyclerView(this)
        }
    }

    private fun setupHistoryList(view: RecyclerView) {
        // A tap on a history row passes the HistoryItem to openHistoryItem; items of other types
        // are ignored.
        view.adapter = HistoryAdapter(
            context = view.context,
            listener =
            object : ItemClickListener {
                override fun onItemClick(
                    position: Int,
                    item: Any?
                ) {
                    (item as? HistoryItem)?.let { openHistoryItem(it) }
                }
            }
        )
        // The layout from XML must use a LinearLayoutManager, or this cast throws.
        val historyScrollListener = HistoryScrollListener(view.layoutManager as LinearLayoutManager)
        view.addOnScrollListener(historyScrollListener)

        ItemTouchHelper(
            HistoryItemTouchCallback(
                recycler = view,
                fragment = this,
                context = view.context
            )
        ).attachToRecyclerView(view)
        // Stored after it is attached, so later history batches can mark the last page.
        scrollListener = historyScrollListener
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The redraw loop runs only while the fragment is shown.
        if (hidden) cancelRefresh() else startRefresh()
    }

    override fun onPause() {
        super.onPause()
        // Stops the loop whenever the fragment is paused; onResume starts it again.
        cancelRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the loop and clears any call still stored in the session.
        startRefresh()
        if (session.currentCall != null) {
            session.currentCall = null
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Only queries longer than 6 characters are searched. "123456" returns false and stays in
        // the search box, while "1234567" closes the search UI and starts the search.
        if (query.length > 6) {
            searchView?.isIconified = true
            searchView?.clearFocus()
            searchMenuItem?.collapseActionView()
            search(query)
            return true
        }

        return false
    }

    override fun onQueryChanged(
        query: String,
        charCountBefore: Int
    ) {
    }

    override fun onEmptyQuery(prevCharCount: Int) {
    }

    override fun onPhoneInfoClosed() {
        pendingPhoneData?.let {
            // Only data with code -1001 is applied to the call list. Setting the code to 0 stops
            // the same object from being applied twice.
            if (it.code == -1001) {
                updatePhoneData(it, null)
                it.code = 0
            }
        }
        pendingPhoneData = null
    }

    private fun search(phone: String) {
        // When presenter.containsNumber refuses, a limit message is shown instead, built with a fixed
        // quantity of 5.
        if (presenter.containsNumber(phone)) {
            // Request tag 3 marks a search from the toolbar, so a result or a not-found reply also
            // adds a history entry of type 4.
            showProgress()
            presenter.searchPhone(lifecycleScope, phone, 3)
        } else {
            showMessage(this,
                null,
                resources.getString(
                    R.string.search_count_limit,
                    resources.getQuantityString(
                        R.plurals.search_count,
                        5, 5
                    )
                )
            )
        }
    }

    /**
     * Hides the progress bar and updates matching call rows. For tag 3 it records the search in
     * history, then opens phone info and remembers the data as pending.
     */
    override fun onPhoneResult(
        phoneData: PhoneData,
        originalPhone: String?,
        contact: Contact?,
        requestTag: Any?
    ) {
        hideProgress()
        updatePhoneData(phoneData, contact)
        if (requestTag == 3) {
            addHistoryItem(
                phoneData = phoneData,
                serverPhoneValue = phoneData.id,
                originalPhone = originalPhone,
                type = 4
            )
        }
        showPhoneData(
            phoneData = phoneData,
            contact = contact,
            phone = null
        )
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onCallFinishedEvent(@Suppress("UNUSED_PARAMETER") event: CallFinishedEvent) {
        // Clears the current call, then lets checkRefreshDue decide whether to sync the call list.
        session.currentCall = null
        checkRefreshDue()
    }

    private fun hideProgress() {
        // Does nothing when the fragment has no view.
        view?.findViewById<ProgressBar>(R.id.searchProgress)?.visibility = View.GONE
    }

    private fun showProgress() {
        view?.findViewById<ProgressBar>(R.id.searchProgress)?.visibility = View.VISIBLE
    }

    /**
     * When the phone is known, builds local PhoneData with a success code and updatedTime 0, then
     * runs it through onPhoneResult as if the search had succeeded. After that it shows the limit
     * dialog whenever an activity is present.
     */
    private fun onSearchLimitReached(
        phone: String?,
        requestTag: Any?
    ) {
        if (phone != null) {
            val normalizedPhone = PhoneNumbers.normalizeNumberStrict(phone)
            // The numeric value serves as the PhoneData id and as the key for the Contact lookup
            // below.
            val serverPhone = PhoneNumbers.toLongValue(normalizedPhone)
            val phoneData = PhoneData().apply {
                id = serverPhone
                this.phone = normalizedPhone
                originalPhone = phone
                updatedTime = 0
                code = ErrorCode.Success.code
            }
            onPhoneResult(
                phoneData = phoneData,
                originalPhone = phone,
                contact = boxStore.boxFor(Contact::class.java).get(serverPhone),
                requestTag = requestTag
            )
        }

        activity?.apply {
            val limitData = storage.getTariff(boxStore, false)
            // fullList is true only for the toolbar search (tag 3).
            LimitDialogs.showLimitDialog(
                activity = this,
                tariff = limitData,
                limitSettings = limitSettings,
                fullList = requestTag == 3
            )
        }
    }

    private fun scheduleSync() {
        // Uses the call list view to post, so no sync is scheduled when the view is absent.
        callRecycler?.postDelayed(::syncCalls, 900)
    }

    private fun checkRefreshDue() {
        if (!dataLoaded) {
            return
        }
        val now = System.currentTimeMillis()
        val sinceLastRefresh = now - lastRefreshTime
        // Syncs at most once per second. If lastRefreshTime is 5000 ms ago, a sync is scheduled
        // and the window restarts. A second event 500 ms later is skipped because 500 is not more
        // than 1000.
        if (sinceLastRefresh > 1000) {
            lastRefreshTime = now
            scheduleSync()
        }
    }

    private fun syncCalls() {
        // This is an incremental load: one item, no clearing of stored data. It is skipped when
        // getActivity() returns null.
        activity?.let {
            presenter.loadCalls(
                scope = lifecycleScope,
                resolver = it.contentResolver,
                lastTime = System.currentTimeMillis(),
                requestCount = 1,
                needMore = false,
                loadFrom = 4,
                byDate = true,
                loadHistory = true,
                clearBase = false
            )
        }
    }

    private fun showPhoneData(
        phoneData: PhoneData,
        contact: Contact?,
        phone: String?
    ) {
        // Stored before opening the screen, so onPhoneInfoClosed can act on it when the screen
        // closes.
        pendingPhoneData = phoneData
        mainActivityView.showPhoneInfo(
            phoneData = phoneData,
            contact = contact,
            serverPhone = phone
        )
    }

    override fun onHistoryLoaded(
        items: List<HistoryItem>?,
        requestTag: Any?
    ) {
        // Pages are 10 items, matching the 10L passed to both getHistory calls. A
        // shorter batch marks the last page, so changing one size without the other stops or
        // breaks paging.
        scrollListener?.markLastPage((items?.size ?: 0) < 10)

        // Tag 2 (the next page) appends; any other tag replaces the list. A null or empty batch
        // leaves the list unchanged but still marks the last page.
        if (!items.isNullOrEmpty()) {
            val adapter = historyRecycler?.adapter as? HistoryAdapter ?: return
            if (requestTag == 2) {
                adapter.appendItems(items)
            } else {
                adapter.setItems(items)
            }
        }
    }

    private fun startRefresh() {
        // With no update yet, the first redraw comes after a full interval.
        if (lastCallUpdate == 0L) {
            handler.postDelayed(refreshTask, refreshInterval)
        } else {
            val delta = System.currentTimeMillis() - lastCallUpdate
            // If the list is already a minute or more out of date, it is redrawn now and the loop
            // restarts. If the last update was 70 s ago, it redraws at once. If it was 20 s ago,
            // the next redraw comes after a full 60 s, not the remaining 40 s.
            if (delta >= refreshInterval) {
                refreshAdapters()
                handler.removeCallbacks(refreshTask)
                handler.postDelayed(refreshTask, refreshInterval)
            } else {
                handler.postDelayed(refreshTask, refreshInterval)
            }
        }
    }

    private fun refreshAdapters() {
        // Counts a redraw as an update, so startRefresh measures from the most recent redraw.
        lastCallUpdate = System.currentTimeMillis()
        callRecycler?.adapter?.notifyDataSetChanged()
        historyRecycler?.adapter?.notifyDataSetChanged()
    }

    private fun cancelRefresh() {
        handler.removeCallbacks(refreshTask)
    }

    private fun addHistoryItem(
        phoneData: PhoneData,
        serverPhoneValue: Long,
        originalPhone: String?,
        type: Int
    ) {
        // The display phone falls back from the given originalPhone to phoneData.originalPhone to
        // phoneData.phone. The name prefers the name in the user's contact list.
        val item = HistoryItem(
            id = 0,
            phone = phoneData.phone,
            displayPhone = originalPhone ?: phoneData.originalPhone ?: phoneData.phone,
            displayName = phoneData.displayNameInMyContactList ?: phoneData.displayName,
            type = type,
            date = Date(),
            data = phoneData.phone,
            dbPhoneLong = serverPhoneValue
        )
        // The write runs on the IO dispatcher inside lifecycleScope, while the adapter shows the
        // item at once without waiting for the write.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                boxStore.boxFor(HistoryItem::class.java).put(item)
            }
        }
        (historyRecycler?.adapter as? HistoryAdapter)?.addItem(item)
    }

    private fun removeHistoryItem(item: HistoryItem) {
        // The presenter deletes the stored item, and the row is removed from the adapter at once.
        presenter.deleteHistoryItem(item)
        (historyRecycler?.adapter as? HistoryAdapter)?.remove(item)
    }

    private fun clearCallList() {
        var adapter = callRecycler?.adapter as? MainCallListAdapter
        if (adapter == null) {
            adapter = callRecycler?.context?.let { MainCallListAdapter(it, this) } ?: return
        }

        // Switches the call list to its error state.
        adapter.showError()
    }

    private fun onPhoneNotFound(
        phone: String?,
        requestTag: Any?
    ) {
        // Hides the progress bar the same way hideProgress does.
        view?.findViewById<ProgressBar>(R.id.searchProgress)?.visibility =
            View.GONE
        val phoneData = PhoneData().apply {
            // A null phone is replaced by "0" before it is normalized. The code -1 marks the
            // number as not found.
            this.phone = PhoneNumbers.normalizeNumberStrict(phone ?: "0")
            code = -1
        }
        val serverPhone = PhoneNumbers.toLongValue(phoneData.phone)
        phoneData.id = serverPhone
        if (requestTag == 3) {
            addHistoryItem(
                phoneData = phoneData,
                serverPhoneValue = serverPhone,
                originalPhone = phone,
                type = 4
            )
        }
        // The normalized phone is passed as serverPhone, and any local contact is looked up by its
        // numeric value.
        showPhoneData(
            phoneData = phoneData,
            contact = boxStore.boxFor(Contact::class.java).get(serverPhone),
            phone = phoneData.phone
        )
    }

    override fun onApiError(
        error: Int,
        message: String?,
        originalPhone: String?,
        requestTag: Any?
    ) {
        when (error) {
            // Not found opens phone info with an empty entry. Hitting the limit may open a local
            // entry and then shows the limit dialog. Any other error resets state and shows the
            // error code with its message.
            ErrorCode.ItemNotFound.code -> {
                onPhoneNotFound(
                    phone = originalPhone,
                    requestTag = requestTag
                )
            }

            ErrorCode.CallLimitationPerPeriod.code -> {
                hideProgress()
                onSearchLimitReached(
                    phone = originalPhone,
                    requestTag = requestTag
                )
            }

            else -> {
                handleError(requestTag)
                showErrorCode(error, message)
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onChangeTariffEvent(@Suppress("UNUSED_PARAMETER") event: ChangeTariffEvent) {
        historyRecycler?.post { mainActivityView.onHomeIconChanged() }
    }

    private fun scheduleDeferredLoad() {
        // Removing the pending run first collapses a burst of deletes into one reload, 1 s after
        // the last one. For example, deletes at 0 ms and 300 ms give a single load at 1300 ms.
        handler.removeCallbacks(deferredLoadTask)
        handler.postDelayed(deferredLoadTask, 1000)
    }

    private fun openHistoryItem(item: HistoryItem) {
        // The presenter resolves the item.
        presenter.resolveHistoryItem(lifecycleScope, item)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onOnChangeTariffEvent(@Suppress("UNUSED_PARAMETER") event: OnChangeTariffEvent) {
        // Asks the presenter to sync the tariff 400 ms later, posted on the call list view.
        callRecycler?.postDelayed({ presenter.syncTariff(lifecycleScope) }, 400)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ChangePhoneStateEvent) {
        // After 400 ms, applies the changed phone data to the call list and adds the event's
        // history item, if any.
        historyRecycler?.postDelayed({
            event.phoneData?.let { updatePhoneData(it, event.contact) }
            event.historyItem?.let {
                (historyRecycler?.adapter as? HistoryAdapter)?.addItem(it)
            }
        }, 400)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ChangePhoneDataListEvent) {
        // After 400 ms, passes the changed phone list to the call adapter along with the first
        // visible position, or 0 when it is unknown.
        historyRecycler?.postDelayed({
            (callRecycler?.adapter as? MainCallListAdapter)?.updatePhoneData(
                event.phones,
                (callRecycler?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
            )
        }, 400)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: SyncContactsEvent) {
        // Same 400 ms delay and first-visible position, here for synced contacts.
        callRecycler?.postDelayed({
            (callRecycler?.adapter as? MainCallListAdapter)?.updateContacts(
                event.contacts,
                (callRecycler?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
            )
        }, 400)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(@Suppress("UNUSED_PARAMETER") event: DeleteAllCallsEvent) {
        // Empties the call adapter on the next frame of the call list.
        callRecycler?.post {
            (callRecycler?.adapter as? MainCallListAdapter)?.reset()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: DeleteCallEvent) {
        // The row is removed right away on the next frame, and the list is reloaded from the
        // source 1 s later.
        callRecycler?.post {
            (callRecycler?.adapter as? MainCallListAdapter)?.removeByCallId(event.callId)
        }
        scheduleDeferredLoad()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: DeleteCallPhoneEvent) {
        // Removes every row for the phone, then schedules the same deferred reload.
        callRecycler?.post {
            (callRecycler?.adapter as? MainCallListAdapter)?.removeByPhone(event.phone)
        }
        scheduleDeferredLoad()
    }

    /**
     * Passes the first visible position of the call list, or 0 when it is unknown, along with the
     * data to the call adapter.
     */
    private fun updatePhoneData(
        phoneData: PhoneData,
        contact: Contact?
    ) {
        (callRecycler?.adapter as? MainCallListAdapter)?.updateData(
            phoneData = phoneData,
            contact = contact,
            position = (callRecycler?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        )
    }
}
