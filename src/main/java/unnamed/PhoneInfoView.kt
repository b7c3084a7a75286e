/*
 * A presenter drives the phone-info screen through this interface: it reads the screen's data and
 * list, and switches it between loading, empty and retry.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.almelia.model.PhoneData

interface PhoneInfoView {
    val phoneData: PhoneData?
    val recyclerView: RecyclerView?
    fun getBasePresenter(): PhoneInfoPresenter
    fun clearViewCache()
    fun onEmptyState()
    fun hideLoading()
    fun onRetry()
    fun showLoading()
}
