package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R

/** A name of the names list, with how many people gave it. */
class NameListEntryViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.name_list_item, parent, false)) {
    val nameText: TextView = itemView.findViewById(R.id.name)
    val countText: TextView = itemView.findViewById(R.id.count)
}

/** How many more names there are. */
class NameListMoreViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.name_list_item_more, parent, false)) {
    val moreText: TextView = itemView as TextView
}
