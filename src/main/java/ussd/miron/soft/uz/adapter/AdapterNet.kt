/*
 * Lists NetData traffic packages in a RecyclerView through ListAdapter, with the provider and the
 * package cost shown on each row. A tap builds a DialogData from fields of the item and passes it
 * to ItemInterface.
 */
package ussd.miron.soft.uz.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_net.view.*
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.NetData

class AdapterNet(val itemInterface: ItemInterface, private val backgroundRes: Int) : ListAdapter<NetData, AdapterNet.ViewHolder>(DiffUtilImp) {

    /**
     * With whole-object equality for both checks, an edited item diffs as a removal and an
     * insertion, not as a content change.
     */
    object DiffUtilImp : DiffUtil.ItemCallback<NetData>() {
        override fun areItemsTheSame(oldItem: NetData, newItem: NetData): Boolean = (oldItem == newItem)

        override fun areContentsTheSame(oldItem: NetData, newItem: NetData): Boolean = (newItem == oldItem)
    }

    interface ItemInterface {
        fun itemClick(data: DialogData)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bind(adapterPosition: Int) {
            val data = getItem(adapterPosition) ?: return
            itemView.apply {
                tv_title.text = data.traffic_provider
                tv_subtitle.text = data.package_cost
                // The dialog gets subtitle, text and code, not the provider and cost that the row
                // displays.
                setOnClickListener { itemInterface.itemClick(DialogData(data.subtitle, data.text, data.code)) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_net, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(position)
}
