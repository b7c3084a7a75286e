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
import com.almelia.events.ChangePhoneStateEvent
import com.almelia.model.Limit
import com.almelia.ui.showErrorWithLog
import io.objectbox.BoxStore
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The numbers the user blocked, with what the server and the phone book know of them; a tap opens
 * the number's phone info, where it can be unblocked. A ban or unban anywhere reloads the list.
 */
class BlackListFragment : BaseFragment(), BlackListFragmentView, Refreshable, CallListListener {

    /**
     * Set by BlackListFragmentInjector before use; reading a lateinit field before injection
     * throws.
     */
    lateinit var presenter: BlackListFragmentPresenter

    lateinit var mainActivityView: MainActivityView

    lateinit var boxStore: BoxStore

    lateinit var storage: AuthSession

    lateinit var limitSettings: RateLimiter

    /**
     * View references are cleared in onDestroyView, since the fragment outlives its view.
     */
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var progressView: View? = null

    override fun getLogTag(): String = BlackListFragment.tag

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered from attach to detach, not for the view's life, so events can come with no
        // view; onMessageEvent checks for that.
        EventBusRegistry.register(this)
    }

    override fun onDetach() {
        EventBusRegistry.unregister(this)
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_black_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.empty)
        progressView = view.findViewById(R.id.progress)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler).also { recycler ->
            recycler.layoutManager = LinearLayoutManager(recycler.context)
            val adapter = BlackListAdapter(recycler.context, this)
            val observer = EmptyStateObserver(this)
            adapter.registerAdapterDataObserver(observer)
            recycler.adapter = adapter
            // Called once by hand so the empty state is set before the first load answers, as a
            // new empty adapter reports no change.
            observer.onChanged()
        }
        load()
    }

    override fun onDestroyView() {
        recyclerView = null
        emptyView = null
        progressView = null
        super.onDestroyView()
    }

    private fun load() {
        progressView?.visibility = View.VISIBLE
        // The answer comes back through onDataLoaded, onError or onCallLimit. lifecycleScope
        // belongs to the fragment, not its view, so the work can outlive the view; that is why the
        // callbacks use the views null-safely.
        presenter.getList(lifecycleScope)
    }

    override fun onDataLoaded(list: List<BlackListItem>?) {
        progressView?.visibility = View.GONE
        (recyclerView?.adapter as? BlackListAdapter)?.setItems(list)
    }

    override fun onCallLimit(code: Int, description: String?, message: String?, limits: List<Limit>?) {
        val activity = activity ?: return
        // The limit dialog is shown whatever code, message or limits came, using the stored tariff
        // and limit settings; when detached nothing is shown.
        LimitDialogs.showLimitDialog(activity, storage.getTariff(boxStore, false), limitSettings, false)
    }

    override fun onError(e: Throwable, obj: Any?) {
        progressView?.visibility = View.GONE
        showErrorWithLog(this, e)
    }

    override fun refresh() {
        // A missing adapter counts as empty: zero items shows the empty text and hides the list,
        // any item does the opposite.
        val empty = (recyclerView?.adapter?.itemCount ?: 0) == 0
        emptyView?.visibility = if (empty) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (empty) View.GONE else View.VISIBLE
    }

    override fun onItemAction(position: Int, action: Int, payload: Any?) {
        // Only a BlackListItem opens the phone info; the adapter passes the row's item as payload.
        val item = payload as? BlackListItem ?: return
        mainActivityView.showPhoneInfo(item.phoneData, item.contact, item.phoneData.phone)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChangePhoneStateEvent) {
        // A ban or unban can arrive between onDestroyView and onDetach; with no view there is
        // nothing to show, so no load starts.
        if (view != null) load()
    }

    companion object {
        const val tag = "BlackListFragment"

        fun create() = BlackListFragment()
    }
}
