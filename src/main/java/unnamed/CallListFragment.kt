/*
 * Shows the call list as a paged, swipeable list that the presenter fills, and keeps it in step
 * with bus events and a repeating timer. The presenter's callbacks (onResult, onError,
 * onErrorResponse, onFailure, onLoadFailed) hide the progress bar and feed the adapter. Scrolling
 * asks for older pages through EndlessScrollListener, and finished calls or a pending session
 * result trigger a one-call reload. The view fields are set in onViewCreated and nulled in
 * onDestroyView, so every later use goes through `?.` and does nothing once the view is gone. The
 * timer runs only while the fragment is resumed and visible.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R
import com.almelia.events.CallFinishedEvent
import com.almelia.events.ChangePhoneDataListEvent
import com.almelia.events.ChangePhoneStateEvent
import com.almelia.events.DeleteAllCallsEvent
import com.almelia.events.DeleteCallEvent
import com.almelia.events.DeleteCallPhoneEvent
import com.almelia.events.SyncContactsEvent
import com.almelia.model.Contact
import com.almelia.model.PhoneData
import com.almelia.model.Tariff
import com.almelia.network.ErrorCode
import com.almelia.ui.showErrorCode
import com.almelia.ui.showErrorWithLog
import com.almelia.ui.showToastFromResource
import com.almelia.ui.showUnknownError
import io.objectbox.BoxStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallListFragment : BaseFragment(),
    CallListListener,
    NetErrorFragment,
    CallListFragmentView,
    CallItemMenuListener {

    lateinit var presenter: CallListPresenter
    lateinit var mainActivityView: MainActivityView
    lateinit var session: Session
    lateinit var storage: AuthSession
    lateinit var boxStore: BoxStore
    lateinit var limitSettings: RateLimiter

    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var progressBar: ProgressBar? = null

    private var adapter: CallListAdapter? = null
    private var selectedPhoneData: PhoneData? = null
    private var dataLoaded = false
    private var scrollListener: PagingScrollListener? = null
    private var deleteEnabled = false
    private var selectedPosition = -1
    /**
     * Starts at construction time and is reset in onViewCreated; onCallFinishedEvent compares
     * against it to drop events that come less than a second apart.
     */
    private var lastEventTime = System.currentTimeMillis()
    /**
     * Stays 0 until the first refresh or result, and startAutoRefresh treats 0 as "never
     * refreshed".
     */
    private var lastRefreshTime: Long = 0
    private val refreshIntervalMs: Long = 60_000
    /**
     * Bound to the looper of the thread that builds the fragment; the `!!` throws if that thread
     * has no looper.
     */
    private val handler = Handler(Looper.myLooper()!!)
    val tariff: Tariff?
        get() {
            // Read again from storage on each access; nothing is cached here.
            return storage.getTariff(boxStore, false)
        }

    /**
     * Rebinds all rows and then posts itself again, so it repeats every 60 s until stopAutoRefresh
     * removes it.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            refreshAdapter()
            handler.postDelayed(this, refreshIntervalMs)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_call_list, container, false)
    }

    override fun onDestroyView() {
        // The views are dropped so the fragment holds none of them after its view is destroyed;
        // the adapter is kept.
        recyclerView = null
        emptyView = null
        progressBar = null
        super.onDestroyView()
    }

    override fun getLogTag(): String {
        return TAG
    }

    /** Back from a screen above this tab (phone info): what it changed is shown. */
    override fun onTitleApplied() = resetState()

    fun removeItem(position: Int) {
        adapter?.removeItemAt(position, true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with the unregister in onDetach; sticky subscribers below get the last sticky event as
        // soon as this runs.
        EventBusRegistry.register(this)
    }

    override fun onDetach() {
        EventBusRegistry.unregister(this)
        super.onDetach()
    }

    fun refreshAdapter() {
        lastRefreshTime = System.currentTimeMillis()
        // Rebinds every visible row without changing the data, so time-dependent text is drawn
        // again.
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun refresh() {
        // A null adapter counts as zero items, which shows the empty text and hides the list.
        val hasItems = (adapter?.itemCount ?: 0) > 0
        if (hasItems) {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.call_list_fragment, menu)
        // The delete-all action is hidden while deleteEnabled is false; onViewCreated uses the
        // same flag to decide on swipe-to-delete.
        if (!deleteEnabled) {
            val item = menu.findItem(R.id.action_delete)
            item?.isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_delete) {
            showDeleteAllDialog()
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.empty)
        progressBar = view.findViewById(R.id.progress)
        val context = view.context
        recyclerView = view.findViewById(R.id.recycler)
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        adapter = CallListAdapter(context, this)
        val observer = EmptyStateObserver(this)
        adapter?.registerAdapterDataObserver(observer)
        recyclerView?.adapter = adapter
        // The sticky events delivered at registration in onAttach found no list; given again now.
        EventBus.getDefault().getStickyEvent(ChangePhoneDataListEvent::class.java)?.let { onMessageEvent(it) }
        EventBus.getDefault().getStickyEvent(ChangePhoneStateEvent::class.java)?.let { onMessageEvent(it) }
        // Called once by hand so the empty or list state is set before any adapter change arrives.
        observer.onChanged()
        val scrollListener = EndlessScrollListener(layoutManager, this)
        recyclerView?.addOnScrollListener(scrollListener)
        if (deleteEnabled) {
            ItemTouchHelper(SwipeToDeleteCallback(context, this)).attachToRecyclerView(recyclerView)
        }
        this.scrollListener = scrollListener
        val currentTime = System.currentTimeMillis()
        lastEventTime = currentTime
        // First page: up to 15 calls starting from the current time, with tag 0, which onResult
        // handles by replacing the list.
        presenter.loadCalls(
            this@CallListFragment.lifecycleScope,
            view.context.contentResolver,
            currentTime,
            15,
            false,
            0,
            presenter.isSyncEnabled,
            false,
            true
        )
    }

    fun showDeleteAllDialog() {
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.delete_all_calls_title)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    context?.let { ctx ->
                        presenter.deleteAllCalls(
                            this@CallListFragment.lifecycleScope,
                            ctx
                        )
                    }
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    // Do nothing.
                }.setCancelable(false)
                .setMessage(R.string.delete_all_calls_warning)
                .show()
        }
    }


    override fun onProgressDone(data: Any?) {
        progressBar?.visibility = View.GONE
    }

    override fun onCallsDeleted(number: String?, data: Any?) {
        // The event is posted before the rows with that number are removed from this list.
        EventBus.getDefault().post(DeleteCallPhoneEvent(number))
        adapter?.removeCallsByNumber(number, true)
    }

    /**
     * Only posts the event; deleteCall already removed the row before the request ran.
     */
    override fun onCallDeleted(callId: Long, position: Int, extra: Any?) {
        EventBus.getDefault().post(DeleteCallEvent(callId))
    }

    fun hideProgress(data: Any?) {
        progressBar?.visibility = View.GONE
        showEmptyText()
    }

    override fun onContactLoaded(
        phoneData: PhoneData?,
        number: String?,
        contact: Contact?,
        data: Any?
    ) {
        progressBar?.visibility = View.GONE
    }


    override fun onError(error: Throwable?, data: Any?) {
        hideProgress(data)
        error?.let { showErrorWithLog(this, it) }
    }

    override fun onErrorResponse(code: Int, message: String?, details: String?, data: Any?) {
        hideProgress(data)
        // ItemNotFound shows a toast, CallLimitationPerPeriod opens the limit dialog with the
        // current tariff, and any other code gets the generic message.
        if (code == ErrorCode.ItemNotFound.code) {
            showToastFromResource(this, R.string.phone_not_found)
        } else if (code == ErrorCode.CallLimitationPerPeriod.code) {
            activity?.let { LimitDialogs.showLimitDialog(it, tariff, limitSettings, false) }
        } else {
            showErrorCode(code, message)
        }
    }

    override fun onFailure(data: Any?) {
        hideProgress(data)
        showUnknownError(this)
    }

    override fun onResult(phones: List<CallData>?, data: Any?) {
        dataLoaded = true
        // Every tag except 4 marks paging finished when fewer than 15 calls come back (7 marks the
        // last page, and null counts as 0). Tag-4 results leave the paging state alone. This runs
        // even when the view is gone.
        if (data != 4) scrollListener?.markLastPage((phones?.size ?: 0) < 15)
        // Returns before the tag switch once the view is destroyed; dataLoaded and the paging mark
        // are already set by then.
        val adapter = recyclerView?.adapter as? CallListAdapter ?: return
        when (data) {
            // Tag 0 replaces the list, tag 1 appends an older page, and tag 4 inserts only the
            // first returned call. Any other tag changes nothing.
            0 -> {
                adapter.setCalls(phones)
                lastRefreshTime = System.currentTimeMillis()
                showEmptyText()
            }

            1 -> {
                phones?.let { adapter.appendCalls(it) }
                lastRefreshTime = System.currentTimeMillis()
            }

            4 -> {
                try {
                    phones?.let { calls ->
                        calls.firstOrNull()?.let { callData ->
                            adapter.addCall(callData)
                            lastRefreshTime = System.currentTimeMillis()
                        }
                    }
                    // Posted 100 ms later rather than run at once, so the scroll happens after the
                    // current insert is processed.
                    recyclerView?.postDelayed({ scrollToTop() }, 100)
                } catch (_: Throwable) {
                }
            }
        }
    }

    private fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    fun showEmptyText() {
        val emptyView = emptyView ?: return
        // The tag records which string is shown, so the text is set only when it changes.
        if (emptyView.tag as? Int != R.string.call_list_empty) {
            emptyView.tag = R.string.call_list_empty
            emptyView.setText(R.string.call_list_empty)
        }
    }

    override fun onResult(data: Any?) {
        // Called when all calls are deleted; it clears the rows and then tells other screens.
        adapter?.clearItems()
        EventBus.getDefault().post(DeleteAllCallsEvent())
    }

    override fun onLoadFailed(data: Any?) {
        hideProgress(data)
        mainActivityView.onRequestFailed(getLogTag(), data)
    }

    fun onCallItemClicked(call: CallData) {
        // Remembers the phone so resetState can update its row when the user comes back from phone
        // info.
        selectPhone(call.phoneData, call)
    }

    fun selectPhone(phoneData: PhoneData, callData: CallData) {
        selectedPhoneData = phoneData
        mainActivityView.showPhoneInfo(phoneData, callData.contact, callData.number)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CallActionHelper.onPermissionsResult(this, requestCode, grantResults)
    }

    fun startAutoRefresh() {
        // Never refreshed yet: the first tick comes a full 60 s from now.
        if (lastRefreshTime == 0L) {
            handler.postDelayed(refreshRunnable, refreshIntervalMs)
            return
        }
        // If 75 s have passed, the list refreshes now and the next tick comes in 60 s. If 20 s
        // have passed, the next tick still comes a full 60 s later, not 40.
        val diff = System.currentTimeMillis() - lastRefreshTime
        if (diff >= refreshIntervalMs) {
            refreshAdapter()
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, refreshIntervalMs)
        } else {
            handler.postDelayed(refreshRunnable, refreshIntervalMs)
        }
    }

    fun stopAutoRefresh() {
        handler.removeCallbacks(refreshRunnable)
    }

    override fun onResume() {
        super.onResume()
        startAutoRefresh()
        // A pending session result is used up here, but it reloads only after the list has loaded
        // at least once.
        if (session.pendingResult != null) {
            session.pendingResult = null
            if (dataLoaded) {
                scheduleRefresh()
            }
        }
    }

    fun scheduleRefresh() {
        // Runs on the view's queue 400 ms later; if the view is gone, `?.` skips posting.
        recyclerView?.postDelayed({ reloadCalls() }, 400)
    }

    override fun onPause() {
        super.onPause()
        stopAutoRefresh()
    }

    override fun resetState() {
        val phoneData = selectedPhoneData
        if (phoneData != null) {
            val phoneCode = phoneData.code
            // Only a selected phone with code -1001 has its row rebuilt without a contact and its
            // code set back to 0. The selection is cleared in every case.
            if (phoneCode != null && phoneCode == -1001) {
                val listAdapter = recyclerView?.adapter as? CallListAdapter
                listAdapter?.updateCallData(phoneData, null)
                phoneData.code = 0
            }
        }
        selectedPhoneData = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            stopAutoRefresh()
        } else {
            startAutoRefresh()
        }
    }

    fun clearSelection() {
        // Redraws the row that was last acted on and resets the marker to -1, the value meaning
        // "none".
        if (selectedPosition >= 0) {
            adapter?.notifyItemChanged(selectedPosition)
            selectedPosition = -1
        }
    }

    fun confirmDeleteAt(adapter: CallListAdapter, position: Int) {
        val callData = adapter.getCall(position)
        // No call at this position: redraw its row and stop.
        if (callData == null) {
            adapter.notifyItemChanged(position)
            return
        }
        // When the boolean under the first key is true, the action stored as an int under the
        // second key (default 0) runs without a dialog. Otherwise the row is redrawn, so it shows
        // again after the swipe, and the dialog lets the user choose.
        val preferences = presenter.getPreferences()
        if (preferences.getBoolean("J&f3D(<R", false)) {
            onCallAction(preferences.getInt("~axSv)34", 0), callData, position)
            return
        }
        adapter.notifyItemChanged(position)
        val activity = activity ?: return
        CallActionDialog.show(activity, preferences, callData, position, this)
    }

    override fun onCallAction(action: Int, data: CallData, position: Int) {
        // Recorded before dispatch so clearSelection can redraw this row later.
        selectedPosition = position
        // Action 0 needs a call id and action 1 needs a number; with either missing, or with any
        // other action, nothing happens.
        when (action) {
            0 -> {
                val callId = data.callId
                if (callId != null) {
                    CallActionHelper.handleIdAction(this, callId, data.number, position)
                }
            }

            1 -> {
                val number = data.number
                number?.let { CallActionHelper.handleNumberAction(this, it, position) }
            }
        }
    }

    override fun onItemAction(position: Int, action: Int, data: Any?) {
        if (action == 0) {
            // Expects data to be a CallData; any other type makes this cast throw.
            onCallItemClicked(data as CallData)
        }
    }

    fun deleteCallPhone(number: String?, position: Int) {
        // The row is removed at once, before the request runs.
        removeItem(position)
        context?.let { ctx ->
            presenter.deleteCalls(
                lifecycleScope,
                ctx,
                number,
                false
            )
        }
    }

    fun deleteCall(callId: Long, number: String?, position: Int) {
        removeItem(position)
        context?.let {
            presenter.deleteCall(
                lifecycleScope,
                it,
                callId,
                number,
                position
            )
        }
    }

    private fun updatePhoneState(phoneData: PhoneData, contact: Contact?) {
        // Each of these helpers does nothing if the view or its adapter is gone by the time the
        // delayed post runs.
        val adapter = recyclerView?.adapter as? CallListAdapter ?: return
        adapter.updateCallData(phoneData, contact)
    }

    private fun updatePhones(event: ChangePhoneDataListEvent) {
        val adapter = recyclerView?.adapter as? CallListAdapter ?: return
        adapter.updatePhoneData(event.phones)
    }

    private fun updateContacts(event: SyncContactsEvent) {
        val adapter = recyclerView?.adapter as? CallListAdapter ?: return
        adapter.updateContacts(event.contacts)
    }

    private fun reloadCalls() {
        activity?.let {
            // Asks for just 1 call from now, tagged 4, so onResult inserts it at the top.
            presenter.loadCalls(
                lifecycleScope,
                it.contentResolver,
                System.currentTimeMillis(),
                1,
                false,
                4,
                true,
                true,
                false
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onCallFinishedEvent(event: CallFinishedEvent) {
        session?.pendingResult = null
        val time = System.currentTimeMillis()
        // For example, an event 1.5 s after the last counted one schedules a reload. One 0.8 s
        // after is dropped and does not move lastEventTime.
        if (time - lastEventTime > 1000) {
            lastEventTime = time
            scheduleRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: SyncContactsEvent) {
        // Like the other handlers, it waits 400 ms on the list's queue and does nothing while
        // there is no list.
        recyclerView?.postDelayed({ updateContacts(event) }, 400)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ChangePhoneDataListEvent) {
        recyclerView?.postDelayed({ updatePhones(event) }, 400)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ChangePhoneStateEvent) {
        updatePhoneStateDelayed(event.phoneData, event.contact)
    }

    fun updatePhoneStateDelayed(phoneData: PhoneData?, contact: Contact?) {
        // A null phoneData posts nothing.
        phoneData?.let { data -> recyclerView?.postDelayed({ updatePhoneState(data, contact) }, 400) }
    }

    private class EndlessScrollListener(
        layoutManager: LinearLayoutManager,
        private val fragment: CallListFragment
    ) : PagingScrollListener(layoutManager) {

        override fun onLoadMore(page: Int, itemCount: Int, recyclerView: RecyclerView) {
            val adapter = recyclerView.adapter as? CallListAdapter
            // Returns without loading when there is no adapter or it has no last call time.
            // Otherwise it loads the next 15 calls older than that time with tag 1.
            val lastTime = adapter?.lastCallTime ?: return
            fragment.presenter.loadCalls(
                fragment.lifecycleScope,
                recyclerView.context.contentResolver,
                lastTime,
                15,
                false,
                1,
                fragment.presenter.isSyncEnabled,
                false,
                true
            )
        }
    }

    private class SwipeToDeleteCallback(
        context: Context?,
        private val fragment: CallListFragment
    ) : SwipeCallback(context) {

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
            val recyclerView = fragment.recyclerView
            val adapter = recyclerView?.adapter as? CallListAdapter ?: return
            // The confirm-or-act path is chosen in confirmDeleteAt, not here.
            fragment.confirmDeleteAt(adapter, viewHolder.bindingAdapterPosition)
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Only call entry rows can be swiped; returning 0 for other holders allows them no
            // drag or swipe.
            return if (viewHolder is CallListEntryViewHolder) {
                super.getMovementFlags(recyclerView, viewHolder)
            } else {
                0
            }
        }
    }

    companion object {
        /**
         * Both tag and create below just return this name and newInstance.
         */
        val TAG: String = CallListFragment::class.java.simpleName

        fun newInstance(): CallListFragment {
            return CallListFragment()
        }

        val tag: String
            get() = TAG

        fun create(): CallListFragment = newInstance()
    }
}
