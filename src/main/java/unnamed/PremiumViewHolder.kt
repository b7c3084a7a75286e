/*
 * Row holder for the premium list item. It inflates name_list_item_by_premium without attaching it
 * to the parent, which RecyclerView handles, and forwards add_premium clicks to the listener's
 * onPremiumClick.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R

class PremiumViewHolder(inflater: LayoutInflater, parent: ViewGroup, val listener: NameClickListener) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.name_list_item_by_premium, parent, false)) {

    val addPremiumButton: View = itemView.findViewById(R.id.add_premium)

    init {
        addPremiumButton.setOnClickListener(this::onAddPremiumClick)
    }
    private fun onAddPremiumClick(v: View?) {
        listener.onPremiumClick()
    }
}
