/*
 * Shows a list of SmsData packages in a RecyclerView and reports a tap to the caller. Submitted
 * lists are diffed with DiffUtilImp. onCreateViewHolder inflates item_sms, and onBindViewHolder
 * passes the position to ViewHolder.bind. Bind copies five text fields into the row, colors the
 * title and subtitle, and sets a listener. The listener sends the item's title, text and code as a
 * DialogData to the ItemInterface.
 */
package ussd.miron.soft.uz.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.SmsData
import ussd.miron.soft.uz.model.USSDCodeData

class AdapterSms(val itemInterface: ItemInterface) :
    ListAdapter<SmsData, AdapterSms.ViewHolder>(DiffUtilImp) {

    /**
     * Equality decides both identity and content. A package with any changed field is therefore
     * removed and reinserted rather than updated in place.
     */
    object DiffUtilImp : DiffUtil.ItemCallback<SmsData>() {
        override fun areItemsTheSame(oldItem: SmsData, newItem: SmsData): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: SmsData, newItem: SmsData): Boolean {
            return newItem == oldItem
        }
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(adapterPosition: Int) {

            val data = getItem(adapterPosition)

            data?.let { item ->
                with(itemView) {

                    // Cost, validity and provider are shown only in the row. The DialogData built
                    // on click carries only the title, text and code.
                    findViewById<TextView>(R.id.tv_title).text = item.title
                    findViewById<TextView>(R.id.tv_subtitle).text = item.subtitle
                    findViewById<TextView>(R.id.tv_package_cost).text = item.package_cost
                    findViewById<TextView>(R.id.tv_validity).text = item.validity
                    findViewById<TextView>(R.id.tv_sms_provider).text = item.sms_provider

                    // Context.getColor(int) needs API 23. Below that level, the title and subtitle
                    // keep the colors from item_sms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<TextView>(R.id.tv_title)
                            .setTextColor(context.getColor(USSDCodeData.color))
                        findViewById<TextView>(R.id.tv_subtitle)
                            .setTextColor(context.getColor(USSDCodeData.color))

                    }

                    // The listener is replaced on each bind, so a recycled row always reports the
                    // item it now shows.
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            itemInterface.itemClick(
                                DialogData(
                                    title = item.title,
                                    description = item.text,
                                    code = item.code
                                )
                            )
                        }
                    })

                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_sms, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    interface ItemInterface {
        fun itemClick(data: DialogData)
    }

}
