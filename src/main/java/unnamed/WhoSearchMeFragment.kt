/*
 * Shows search results in a RecyclerView, gated by the stored tariff. Without an active tariff a
 * purchase prompt replaces the list; otherwise setupRecycler installs the adapter and asks the
 * presenter for the list. Presenter callbacks hide the progress view or feed the adapter. The
 * fragment is registered on the event bus from attach to detach, and sticky tariff, phone and
 * contact events reach the adapter after 400 ms delays on the view's queue.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R
import com.almelia.events.ChangePhoneDataListEvent
import com.almelia.events.ChangePhoneStateEvent
import com.almelia.events.ChangeTariffEvent
import com.almelia.events.OnChangeTariffEvent
import com.almelia.events.SyncContactsEvent
import com.almelia.model.MySearchInfoItem
import com.almelia.model.Tariff
import com.almelia.network.ErrorCode
import com.almelia.ui.main.paymentFragment.PaymentFragment
import com.almelia.ui.showErrorCode
import com.almelia.ui.showErrorWithLog
import com.almelia.ui.showToastFromResource
import com.almelia.ui.showUnknownError
import io.objectbox.BoxStore
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhoSearchMeFragment : BaseFragment(), WhoSearchMeView, Refreshable, CallListListener {

    /**
     * None of these five lateinit fields is assigned here. Each must be set from outside before
     * first use, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: WhoSearchMeFragmentPresenter

    lateinit var mainActivityView: MainActivityView

    lateinit var storage: AuthSession

    lateinit var boxStore: BoxStore

    lateinit var limitSettings: RateLimiter

    private var recyclerView: RecyclerView? = null
    private var tariffPromotionView: View? = null
    private var buyTariffView: View? = null
    private var emptyView: TextView? = null
    private var progressView: View? = null
    private val viewCache: MutableMap<Int, View> = mutableMapOf()


    /**
     * Pairs with the registration in onAttach, so a detached fragment receives no more bus events.
     */
    override fun onDetach() {
        EventBusRegistry.unregister(this)
        super.onDetach()
    }

    /**
     * hideProgress also sets the empty-list text before the error is shown.
     */
    override fun onError(e: Throwable, tag: Any?) {
        hideProgress(tag)
        showErrorWithLog(this, e)
    }

    /**
     * A missing recycler or adapter counts as zero items. For example, 3 items hide the empty view
     * and show the list, while 0 items do the reverse.
     */
    override fun refresh() {

        val count = if (recyclerView != null && recyclerView!!.adapter != null) {
            recyclerView!!.adapter!!.itemCount
        } else {
            0
        }

        if (count > 0) {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        }
    }

    /**
     * The ids empty, recycler, tarfif_promotion and buy_tariff must exist in the layout, since the
     * inactive branch dereferences them with !!. A missing tariff counts as inactive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emptyView = view.findViewById(R.id.empty)
        progressView = view.findViewById(R.id.progress)
        recyclerView = view.findViewById(R.id.recycler)

        val tariff = storage.getTariff(boxStore, false)
        val active = tariff?.isActive() ?: false

        tariffPromotionView = view.findViewById<View>(R.id.tarfif_promotion)
        buyTariffView = view.findViewById<View>(R.id.buy_tariff)

        if (!active) {

            if (emptyView!!.visibility != View.GONE) emptyView!!.visibility = View.GONE
            if (recyclerView!!.visibility != View.GONE) recyclerView!!.visibility = View.GONE
            if (tariffPromotionView!!.visibility != View.VISIBLE) tariffPromotionView!!.visibility = View.VISIBLE
            if (buyTariffView!!.visibility != View.VISIBLE) buyTariffView!!.visibility = View.VISIBLE

            buyTariffView!!.setOnClickListener { v -> openPaymentFragment() }

            // Returning skips setupRecycler, so no adapter is set and nothing is requested until
            // onTariffChanged receives an active tariff.
            return
        }

        setupRecycler(recyclerView!!)
    }

    /**
     * Only a non-null, active tariff has any effect; it also rebuilds the list with a fresh
     * adapter and a new presenter request.
     */
    override fun onTariffChanged(newTariff: Tariff?) {

        if (newTariff != null && newTariff.isActive()) {

            // The reload is posted, so it runs after this callback returns; nothing is posted when
            // there is no view.
            view?.post { mainActivityView.onHomeIconChanged() }

            if (newTariff.isActive()) {
                val recycler = recyclerView ?: return

                setupRecycler(recycler)
            }
        }
    }

    /**
     * Results are dropped when the adapter is missing or of another type, but the empty text is
     * still set.
     */
    override fun onSearchResults(results: MutableList<MySearchInfoItem>?) {
        val adapter = recyclerView?.adapter as? WhoSearchMeAdapter
        adapter?.updateSearchResults(results)
        updateEmptyText()
    }

    override fun onNoConnection(tag: Any?) {
        hideProgress(tag)
        mainActivityView.showNoConnection(getLogTag(), tag)
    }

    override fun onLoadError(tag: Any?) {
        hideProgress(tag)
        showUnknownError(this)
    }

    /**
     * Only an Int payload of zero or less reaches the adapter, and it is negated: -3 gives
     * updateCount(3) and 0 gives updateCount(0). Positive or non-Int payloads just hide the
     * progress view.
     */
    override fun onCountUpdated(payload: Any?) {
        progressView?.visibility = View.GONE

        val count = if (payload is Int) payload else null

        if (count != null && count <= 0) {
            val adapter = recyclerView?.adapter as? WhoSearchMeAdapter
            adapter?.updateCount(-count)
        }
    }

    /**
     * The message string becomes the tag for onLoadError, which hides progress and shows the
     * generic unknown-error message.
     */
    override fun onWrongTariff() {
        this.onLoadError(getString(R.string.who_search_me_wrong_tariff))
    }

    override fun clearItems() {
        viewCache.clear()
    }

    override fun onEmpty(tag: Any?) {
        hideProgress(tag)
    }

    override fun onServerError(code: Int, title: String?, detailedMessage: String?, tag: Any?) {
        hideProgress(tag)
        // Not-found gives a toast, the per-period call limit opens the limit dialog when the activity is
        // non-null, and any other code shows a dialog from code and title.
        if (code == ErrorCode.ItemNotFound.code) {
            showToastFromResource(this, R.string.phone_not_found)
        } else if (code == ErrorCode.CallLimitationPerPeriod.code) {

            val activity = activity
            if (activity != null) {
                // The tariff is re-read from storage each time the dialog is shown.
                LimitDialogs.showLimitDialog(activity, getTariff(), limitSettings, false)
            }
        } else {
            showErrorCode(code, title)
        }
    }

    private fun openPaymentFragment() {
        PaymentFragment().show(parentFragmentManager, PaymentFragment.TAG)
    }

    override fun getLogTag(): String {
        return TAG
    }

    /**
     * Hides the progress and purchase views, installs a new layout manager and adapter, and asks
     * the presenter for the list. A second call replaces the previous adapter and repeats the
     * request.
     */
    private fun setupRecycler(recycler: RecyclerView) {

        if (progressView != null && progressView!!.visibility != View.GONE) progressView!!.visibility = View.GONE
        if (tariffPromotionView != null && tariffPromotionView!!.visibility != View.GONE) tariffPromotionView!!.visibility = View.GONE
        if (buyTariffView != null && buyTariffView!!.visibility != View.GONE) buyTariffView!!.visibility = View.GONE

        recycler.layoutManager = LinearLayoutManager(recycler.context)
        val adapter = WhoSearchMeAdapter(recycler.context, this)

        val listener = EmptyStateObserver(this)

        // listen for adapter data changes
        adapter.registerAdapterDataObserver(listener)
        recycler.adapter = adapter

        // Called once directly so the observer acts on the new adapter before any data change is
        // reported.
        listener.onChanged()

        if (recycler.visibility != View.VISIBLE) recycler.visibility = View.VISIBLE

        // lifecycleScope belongs to the fragment, not its view, so it is cancelled only when the
        // fragment is destroyed.
        presenter.getWhoSearchMeList(lifecycleScope, null)
    }

    /**
     * The view's tag records the resource id last applied, so setText runs only when the tag
     * differs.
     */
    private fun updateEmptyText() {
        if (emptyView != null && emptyView!!.tag != R.string.who_search_me_list_empty) {
            emptyView!!.tag = R.string.who_search_me_list_empty
            emptyView!!.setText(R.string.who_search_me_list_empty)
        }
    }

    private fun hideProgress(tag: Any?) {

        progressView?.visibility = View.GONE
        updateEmptyText()
    }

    private fun getTariff(): Tariff? {
        return storage.getTariff(boxStore, false)
    }

    override fun onItemAction(position: Int, action: Int, item: Any?) {
        // Only action 0 opens an item; item must then be a MySearchInfoItem or the cast throws.
        if (action != 0) return
        openSearchItem(item as MySearchInfoItem)
    }

    /**
     * The item's own phone wins; the phone inside phoneData is used only when that is null, and
     * both may be null.
     */
    private fun openSearchItem(item: MySearchInfoItem) {

        val phoneData = item.phoneData
        val contact = item.contact

        var phone = item.phone

        if (phone == null) {
            phone = item.phoneData?.phone
        }

        mainActivityView.showPhoneInfo(phoneData, contact, phone)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_who_search_me, container, false)
    }

    /**
     * EventBus delivers the latest sticky event of each subscribed type on registration. On the
     * first attach, view and recyclerView are still null, so the handlers' safe calls drop those
     * deliveries.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBusRegistry.register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * POSTING runs handlers on the poster's thread, so UI work is moved onto the view's message
     * queue with post.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onChangeTariffEvent(changeTariffEvent: ChangeTariffEvent) {

        view?.post { mainActivityView.onHomeIconChanged() }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onOnChangeTariffEvent(event: OnChangeTariffEvent) {

        // Tariff sync runs 400 ms later and is skipped when there is no view.
        view?.postDelayed({ presenter.syncTariff(lifecycleScope) }, 400)
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ChangePhoneStateEvent) {


        // A history item of type 8 replaces the adapter's phone data; any other type, or no
        // history item, updates it.
        if (event.phoneData == null) return

        // The adapter is looked up when the delayed action runs, not when the event arrives.
        recyclerView?.postDelayed({
            val historyItem = event.historyItem
            val adapter = recyclerView?.adapter as? WhoSearchMeAdapter
            if (historyItem?.type == 8) {
                adapter?.replacePhoneData(event.phoneData)
            } else {
                adapter?.updatePhoneData(event.phoneData)
            }
        }, 400)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ChangePhoneDataListEvent) {


        // As in the phone-state handler, nothing is scheduled while recyclerView is null.
        recyclerView?.postDelayed({
            val adapter = recyclerView?.adapter as? WhoSearchMeAdapter
            adapter?.updatePhones(event.phones)
        }, 400)
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: SyncContactsEvent) {


        recyclerView?.postDelayed({
            val adapter = recyclerView?.adapter as? WhoSearchMeAdapter
            adapter?.updateContacts(event.contacts)
        }, 400)
    }

    /**
     * newInstance and create both return a new fragment without arguments.
     */
    companion object {
        private val TAG = WhoSearchMeFragment::class.java.simpleName

        fun newInstance(): WhoSearchMeFragment {
            return WhoSearchMeFragment()
        }

        fun create(): WhoSearchMeFragment = newInstance()
    }
}
