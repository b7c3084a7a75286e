/*
 * Shows a list of tariffs in a RecyclerView. setTariffs replaces the whole list, and
 * setCurrentTariff marks the tariff whose id a row must match to be drawn bold; both redraw every
 * row. Each row's click handler reads the row's position at click time and passes it, action 0 and
 * the tariff there to the listener.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almelia.R
import com.almelia.model.Tariff

/**
 * The tariffs on offer, the user's current one in bold; a tap on a row goes to [listener] with
 * the row's position and tariff.
 */
class TariffAdapter(context: Context, private val listener: CallListListener) :
    RecyclerView.Adapter<TariffAdapter.TariffViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val tariffs = mutableListOf<Tariff>()
    /**
     * Matched against rows by id, not by instance.
     */
    private var currentTariff: Tariff? = null

    fun getTariff(position: Int): Tariff = tariffs[position]

    fun setCurrentTariff(tariff: Tariff?) {
        currentTariff = tariff
        notifyDataSetChanged()
    }

    fun setTariffs(list: List<Tariff>?) {
        tariffs.clear()
        // A null list leaves the adapter empty.
        list?.let { tariffs.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TariffViewHolder(inflater.inflate(R.layout.tariff_list_item, parent, false))

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        val tariff = tariffs[position]
        holder.title.text = tariff.title ?: tariff.name
        holder.title.setTypeface(null, if (tariff.id == currentTariff?.id) Typeface.BOLD else Typeface.NORMAL)
        holder.description.text = tariff.description
        // With no price the text is empty; otherwise it gets two decimals in the default locale,
        // so 199.5 shows as 199.50, or 199,50 where the locale uses a comma.
        holder.price.text = tariff.price?.let { String.format("%.2f", it) } ?: ""
    }

    override fun getItemCount() = tariffs.size

    inner class TariffViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val description: TextView = view.findViewById(R.id.description)
        val price: TextView = view.findViewById(R.id.price)

        init {
            view.setOnClickListener {
                // Read at click time, since the row may have moved after binding; NO_POSITION
                // means the click is ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemAction(position, 0, tariffs[position])
            }
        }
    }
}
