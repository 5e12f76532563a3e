/*
 * Lists MinuteData packages in a RecyclerView through ListAdapter, with title, subtitle, cost,
 * validity and provider shown on each row. Title and subtitle are tinted with the shared colour in
 * USSDCodeData. That colour is read on every bind, so a new value shows once rows are rebound. A
 * tap turns the row into a DialogData of title, text and code and hands it to ItemInterface
 * instead of a position.
 */
package ussd.miron.soft.uz.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_minute.view.*
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.MinuteData
import ussd.miron.soft.uz.model.USSDCodeData

class AdapterMinute(val itemInterface: ItemInterface) : ListAdapter<MinuteData, AdapterMinute.ViewHolder>(DiffUtilImp) {

    /**
     * Whole-object equality in both checks makes any changed item a removal plus an insertion in
     * the diff.
     */
    object DiffUtilImp : DiffUtil.ItemCallback<MinuteData>() {
        override fun areItemsTheSame(oldItem: MinuteData, newItem: MinuteData): Boolean = (oldItem == newItem)

        override fun areContentsTheSame(oldItem: MinuteData, newItem: MinuteData): Boolean = (newItem == oldItem)
    }

    interface ItemInterface {
        fun itemClick(data: DialogData)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bind(adapterPosition: Int) {
            val data = getItem(adapterPosition) ?: return
            itemView.apply {
                tv_title.text = data.title
                tv_subtitle.text = data.subtitle
                tv_package_cost.text = data.package_cost
                tv_validity.text = data.validity
                tv_minute_provider.text = data.minute_provider
                // Context.getColor(int) exists only from API 23. On older devices the two labels
                // keep the colour from the layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_title.setTextColor(context.getColor(USSDCodeData.color))
                    tv_subtitle.setTextColor(context.getColor(USSDCodeData.color))
                }
                setOnClickListener { itemInterface.itemClick(DialogData(data.title, data.text, data.code)) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_minute, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(position)
}
