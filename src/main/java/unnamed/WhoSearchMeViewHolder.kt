/*
 * Holds the views of one list row inflated from who_search_me_list_item and sends row taps to a
 * CallListListener. The constructor's mode decides the row's count styling once. The accessors
 * hand out the five text views to the code that fills in each row's data.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R

/**
 * attachToRoot is false because the RecyclerView adds the row to the parent itself.
 */
class WhoSearchMeViewHolder(inflater: LayoutInflater, parent: ViewGroup, mode: Int, countText: String, private val listener: CallListListener) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.who_search_me_list_item, parent, false)), View.OnClickListener {

    private val name: TextView = itemView.findViewById(R.id.name)
    private val phone: TextView = itemView.findViewById(R.id.phone)
    private val callDate: TextView = itemView.findViewById(R.id.call_date)
    private val inBookCount: TextView = itemView.findViewById(R.id.in_book_count)
    private val blockingCount: TextView = itemView.findViewById(R.id.blocking_count)

    init {
        // Only mode 2 gets the book icon; any other value puts the given text into both count
        // fields.
        if (mode == 2) {
            // The icon goes at the start side, so it follows layout direction, and is sized by its
            // intrinsic bounds.
            inBookCount.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_book_count, 0, 0, 0)
        } else {
            inBookCount.text = countText
            blockingCount.text = countText
        }
        // The whole row takes taps; each tap passes its position, action 0 and no item.
        itemView.setOnClickListener(this)
    }

    fun inBookCount(): TextView {
        return inBookCount
    }

    fun blockingCount(): TextView {
        return blockingCount
    }

    fun callDate(): TextView {
        return callDate
    }

    fun phone(): TextView {
        return phone
    }

    fun name(): TextView {
        return name
    }

    override fun onClick(view: View?) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION, which is -1, when the row is no
        // longer bound, and that value is passed on unchanged.
        listener.onItemAction(bindingAdapterPosition, 0, null)
    }

}
