package unnamed

import android.app.Activity
import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.almelia.R
import com.almelia.model.Tariff
import com.almelia.ui.main.paymentFragment.PaymentFragment

object LimitDialogs {
    /**
     * Tells that the server's limit of lookups per period is reached and offers a tariff. A dialog
     * the user asked for ([fullList]: a search or the full names list) always shows; one from a
     * lookup of the app's own shows at most once in the window of [limitSettings].
     */
    fun showLimitDialog(activity: Activity, tariff: Tariff?, limitSettings: LimitSettings, fullList: Boolean) {
        if (!limitSettings.tryAcquire(fullList)) return
        val count = tariff?.limits?.firstOrNull { (it.day ?: 0) > 0 }?.day ?: 5
        val message = activity.getString(
            R.string.search_count_limit,
            activity.resources.getQuantityString(R.plurals.search_count, count, count)
        )
        AlertDialog.Builder(activity)
            .setTitle(R.string.attention)
            .setMessage(message)
            .setPositiveButton(R.string.tariff_change) { _, _ ->
                (activity as? FragmentActivity)?.let { PaymentFragment().show(it.supportFragmentManager, PaymentFragment.TAG) }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
