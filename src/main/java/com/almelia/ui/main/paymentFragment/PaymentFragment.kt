/*
 * Shows a non-cancelable dialog that lists tariffs and turns the user's choice into a subscription
 * request and then a payment page. The presenter reports back through the view callbacks.
 * onTariffsLoaded fills the TariffAdapter, a tap goes through onItemAction to subscribe, and
 * onSubscriptionResult or onPaymentWidgetLoaded opens the returned URL through the host activity
 * or a browser intent. View references are bound in onCreateDialog and cleared in onDestroyView,
 * so every callback reaches them through null-safe calls. The presenter must be assigned before
 * the dialog is created, because bindViews hands it the lifecycle scope.
 */
package com.almelia.ui.main.paymentFragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.almelia.R
import com.almelia.model.GetPaymentWidgetResponse
import com.almelia.model.Tariff
import com.almelia.model.TariffSubscriptionResponse
import com.almelia.network.ErrorCode

import io.objectbox.BoxStore

import java.io.IOException

import retrofit2.Response
import unnamed.AuthSession
import unnamed.BaseDialogFragment
import unnamed.CallListListener
import unnamed.EmptyStateObserver
import unnamed.LimitDialogs
import unnamed.MainActivityView
import unnamed.PaymentHost
import unnamed.PaymentFragmentView
import unnamed.PhoneNumbers
import unnamed.RateLimiter
import unnamed.Refreshable
import unnamed.SecureStorage
import unnamed.TariffAdapter
import unnamed.TariffListener
import unnamed.WebViewHost
import unnamed.Dialogs
import unnamed.DisplayUtils
import androidx.lifecycle.lifecycleScope
import com.almelia.ui.showMessage
import com.almelia.ui.showErrorCode
import com.almelia.ui.showErrorMessage
import com.almelia.ui.showNetworkError
import com.almelia.ui.showToastFromResource

class PaymentFragment : BaseDialogFragment(), PaymentFragmentView, Refreshable, CallListListener {

    companion object {
        val TAG: String = PaymentFragment::class.java.simpleName
    }

    /**
     * None of these lateinit fields is assigned in this class, so reading one before it is set
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: TariffListener

    lateinit var storage: AuthSession

    lateinit var boxStore: BoxStore

    lateinit var limitSettings: RateLimiter

    lateinit var mainActivityView: MainActivityView

    lateinit var securePreferences: SecureStorage

    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null
    private var emptyView: TextView? = null
    private var cancelView: View? = null
    private var spaceView: View? = null
    private var recurrentBox: CheckBox? = null
    private var progressView: View? = null

    /**
     * Holds the active tariff from the last onTariffsLoaded call; while it is null, every tap goes
     * to onAddTariff.
     */
    private var currentTariff: Tariff? = null

    /**
     * Views are bound here rather than in onCreateView because the layout lives inside the
     * AlertDialog. With setCancelable(false), back presses and outside touches do not close it;
     * only the cancel view or a successful payment path calls dismiss.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val themedContext = activity ?: requireContext()
        val dialogView = LayoutInflater.from(themedContext).inflate(R.layout.fragment_payment, null)
        val builder = AlertDialog.Builder(themedContext, R.style.PaymentAlertDialog)
        dialogView.setPadding(0, 0, 0, DisplayUtils.dpToPx(themedContext, 10))
        builder.setView(dialogView)
        builder.setCancelable(false)
        val dialog = builder.create()
        bindViews(dialogView)
        return dialog
    }

    /**
     * Taps are ignored unless the adapter is a TariffAdapter. Example: the current tariff has id
     * 5. Tapping 5 shows a message if it is not extendable and extends it if it is, while tapping
     * 7 adds it. Both paths pass false, so no confirmation dialog appears.
     */
    override fun onItemAction(position: Int, type: Int, payload: Any?) {
        val adapter = recyclerView?.adapter ?: return
        if (adapter !is TariffAdapter) return

        val tariff = adapter.getTariff(position)
        val current = currentTariff
        // Picking the active tariff again either extends it or only informs the user
        if (current != null && !current.isExtendable && tariff.id == current.id) {
            showMessage(this, null, getString(R.string.tariff_same_current))
        } else if (current != null && current.isExtendable && tariff.id == current.id) {
            onExtendTariff(tariff, false)
        } else {
            onAddTariff(tariff, false)
        }
    }

    override fun onTariffsLoaded(currentTariff: Tariff?, tariffs: List<Tariff>?) {
        this.currentTariff = currentTariff
        val adapter = recyclerView?.adapter ?: return
        if (adapter !is TariffAdapter) return

        adapter.setCurrentTariff(currentTariff)
        // When there is no current tariff, the filter compares each id against null and keeps
        // every entry. A current tariff with isKeptInList false is removed from the list.
        val orderedList = if (currentTariff != null && currentTariff.isKeptInList) {
            tariffs
        } else {
            tariffs?.filter { it.id != currentTariff?.id }
        }
        adapter.setTariffs(orderedList)
        // Sets the empty-state text only; visibility is switched in refresh.
        showBlackListEmpty()
    }

    override fun onPaymentWidgetLoaded(tariff: Tariff, response: Response<GetPaymentWidgetResponse>) {
        progressView?.visibility = View.GONE
        val body = response.body()
        // A null body or null data hides the spinner and does nothing else.
        body?.data?.let { url ->
            openRecurrentPayment(url, tariff)
        }
    }

    @Throws(IOException::class)
    override fun onSubscriptionResult(tariff: Tariff, response: Response<TariffSubscriptionResponse>) {
        progressView?.visibility = View.GONE
        if (response.isSuccessful()) {
            val body = response.body()
            // A missing body yields -1, so only status 0 together with a non-empty redirectUrl
            // counts as success.
            val statusCode = body?.statusCode ?: -1
            val url = body?.redirectUrl
            if (statusCode == 0 && !url.isNullOrEmpty()) {
                // The dialog stays open when no page could be opened, and the presenter is told
                // the purchase failed.
                val opened = openPaymentPage(url, tariff.id, true)
                if (opened) {
                    dismiss()
                } else {
                    presenter.onPurchaseFailed()
                }
            } else {
                val message = body?.description.orEmpty()
                if (message.isEmpty()) {
                    showErrorMessage(this, getString(R.string.error_with_code, statusCode), null)
                } else {
                    showErrorMessage(this, getString(R.string.error_with_code_message, statusCode, message), null)
                }
            }
        } else {
            val error = response.errorBody()
            // string() reads the error stream, which may throw the IOException declared above.
            val errorText = error?.string()
            if (errorText.isNullOrBlank()) {
                showErrorMessage(this, getString(R.string.error_with_code_message, response.code(), response.message()), null)
            } else {
                showErrorMessage(this, errorText)
            }
        }
    }

    /**
     * Errors from the presenter hide the spinner before showing a message.
     */
    override fun onError(throwable: Throwable, payload: Any?) {
        hideProgress(payload)
        showNetworkError(this, throwable)
    }

    override fun onServerError(code: Int, message: String?, detailedMessage: String?, payload: Any?) {
        hideProgress(payload)
        // Two server codes get dedicated handling: not found shows a toast, and the per-period
        // call limit opens the limit dialog with the saved tariff. Any other code shows the
        // generic error.
        if (code == ErrorCode.ItemNotFound.code) {
            showToastFromResource(this, R.string.phone_not_found)
        } else if (code == ErrorCode.CallLimitationPerPeriod.code) {
            activity?.let { LimitDialogs.showLimitDialog(it, getSavedTariff(), limitSettings, false) }
        } else {
            showErrorCode(code, message)
        }
    }

    override fun onForward(payload: Any?) {
        hideProgress(payload)
        // The payload is forwarded as text, or as null when absent.
        mainActivityView.openSetupFlow(false, getFragmentTag(), payload?.toString())
    }

    /**
     * Unlike onLoadingFinished, this only hides the spinner and leaves the empty text untouched.
     */
    override fun onLoadingStopped(payload: Any?) {
        progressView?.visibility = View.GONE
    }

    override fun onLoadingFinished(payload: Any?) {
        hideProgress(payload)
    }

    /**
     * Switches between the list layout and the empty layout based on the adapter's item count. The
     * recurrent box stays hidden in both branches because isRecurrentEnabled returns false.
     */
    override fun refresh() {
        val itemsCount = recyclerView?.adapter?.itemCount ?: 0
        if (itemsCount > 0) {
            emptyView?.visibility = View.GONE
            cancelView?.visibility = View.VISIBLE
            spaceView?.visibility = View.VISIBLE
            recurrentBox?.visibility = if (isRecurrentEnabled()) View.VISIBLE else View.GONE
            titleView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.VISIBLE
            titleView?.visibility = View.GONE
            recyclerView?.visibility = View.GONE
            cancelView?.visibility = View.GONE
            spaceView?.visibility = View.GONE
            recurrentBox?.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    open fun getFragmentTag(): String = PaymentFragment.TAG

    /**
     * Returns false, so the recurrent checkbox is never shown.
     */
    private fun isRecurrentEnabled(): Boolean = false

    private fun bindViews(root: View) {
        emptyView = root.findViewById(R.id.empty)
        recyclerView = root.findViewById(R.id.recycler)
        progressView = root.findViewById(R.id.progress)
        titleView = root.findViewById(R.id.title)
        cancelView = root.findViewById(R.id.cancel)
        spaceView = root.findViewById(R.id.space)
        // The checkbox starts checked whether or not it is visible.
        recurrentBox = root.findViewById<CheckBox>(R.id.recurrent).apply {
            isChecked = true
            visibility = if (isRecurrentEnabled()) View.VISIBLE else View.GONE
        }
        cancelView?.setOnClickListener { dismiss() }
        recyclerView?.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(recycler.context)
            val adapter = TariffAdapter(recycler.context, this@PaymentFragment)
            val observer = EmptyStateObserver(this@PaymentFragment)
            adapter.registerAdapterDataObserver(observer)
            recycler.adapter = adapter
            // Invoked once by hand because registering the observer does not fire it, so the
            // initial empty state is applied before any data arrives.
            observer.onChanged()
        }
        // Gives the presenter this fragment's lifecycle scope.
        presenter.onScopeAttached(lifecycleScope)
    }

    /**
     * Drops the view references so the fragment does not keep the destroyed view hierarchy alive;
     * later callbacks then become no-ops on those views.
     */
    override fun onDestroyView() {
        recyclerView = null
        emptyView = null
        progressView = null
        titleView = null
        cancelView = null
        spaceView = null
        recurrentBox = null
        super.onDestroyView()
    }

    /**
     * The spinner stays visible until one of the result or error callbacks hides it.
     */
    private fun subscribe(tariff: Tariff) {
        progressView?.visibility = View.VISIBLE
        presenter.onTariffSelected(lifecycleScope, tariff)
    }

    /**
     * With addValue true, a yes/no confirmation runs subscribe only on yes. The alert builder may
     * return null, in which case nothing is shown and nothing is subscribed.
     */
    private fun onAddTariff(tariff: Tariff, addValue: Boolean) {
        if (addValue) {
            Dialogs.alert(requireContext(),
                getString(R.string.subs_tariff, tariff.name),
                getString(R.string.attention),
            ) {
                positiveButton(android.R.string.yes) { subscribe(tariff) }
                negativeButton(android.R.string.no) { }
            }?.show()
        } else {
            subscribe(tariff)
        }
    }

    private fun onExtendTariff(tariff: Tariff, addValue: Boolean) {
        if (addValue) {
            Dialogs.alert(requireContext(),
                getString(R.string.extend_tariff, tariff.name),
                getString(R.string.attention),
            ) {
                positiveButton(android.R.string.yes) { subscribe(tariff) }
                negativeButton(android.R.string.no) { }
            }?.show()
        } else {
            subscribe(tariff)
        }
    }

    /**
     * Dismisses the dialog first, then appends the stored phone number (default "0"), normalized
     * and URL-encoded, along with the tariff id, result URLs and the recurrent flag as query
     * parameters. Its return value is ignored.
     */
    private fun openRecurrentPayment(url: String, tariff: Tariff) {
        dismiss()
        val userPhone = securePreferences.getString("WHmzo6pK", "0") ?: "0"
        val normalized = PhoneNumbers.normalizeNumber(userPhone)
        openPaymentPage("$url?UserPhone=${Uri.encode(normalized)}&TariffId=${tariff.id}&FailureUrl=https://app.example/foruposts/oshibka-oplaty&SuccessUrl=https://app.example/foruposts/uspeshnaya-oplata&IsRecurrent=true", tariff.id, true)
    }

    /**
     * The tag records which text is already set, so repeated calls skip setText.
     */
    private fun showBlackListEmpty() {
        val emptyView = emptyView ?: return
        if (emptyView.tag != R.string.black_list_empty) {
            emptyView.tag = R.string.black_list_empty
            emptyView.setText(R.string.black_list_empty)
        }
    }

    private fun hideProgress(payload: Any?) {
        progressView?.visibility = View.GONE
        showBlackListEmpty()
    }

    /**
     * Reads the saved tariff that the limit dialog needs.
     */
    private fun getSavedTariff(): Tariff? = storage.getTariff(boxStore, false)

    /**
     * Tries a PaymentHost activity first, then falls back to openUrl. Returns whether some handler
     * accepted the URL.
     */
    private fun openPaymentPage(url: String, tariffId: Long, autoRecurrent: Boolean): Boolean {
        val activity = activity
        return when (activity) {
            is PaymentHost -> {
                activity.openPayment(url, tariffId, autoRecurrent)
                true
            }

            else -> openUrl(activity, url)
        }
    }

    /**
     * A WebViewHost activity opens the link in-app; otherwise the link goes to an external
     * ACTION_VIEW intent.
     */
    private fun openUrl(activity: FragmentActivity?, url: String): Boolean {
        if (activity is WebViewHost) {
            activity.openLink(url)
            return true
        }
        // Any failure, such as no app able to handle the URL, makes this return false instead of
        // crashing.
        return try {
            val intent = Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // EXTRA_APPLICATION_ID lets the browser reuse one window for links from this app.
            context?.packageName?.let { packageName ->
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
            }
            startActivity(intent)
            true
        } catch (throwable: Throwable) {
            false
        }
    }
}
