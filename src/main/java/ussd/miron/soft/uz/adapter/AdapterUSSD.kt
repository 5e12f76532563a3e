/*
 * Lists USSDCodeData entries in a RecyclerView, each row showing a code and its text, and reports
 * a tap to the caller. DiffUtilImp compares submitted lists, and onCreateViewHolder inflates
 * item_ussd_code. ViewHolder.bind fills the row and sets its click listener. On a tap, the
 * ItemInterface receives a DialogData built from the code and text.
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
import ussd.miron.soft.uz.model.USSDCodeData

class AdapterUSSD(val itemInterface: ItemInterface) :
    ListAdapter<USSDCodeData, AdapterUSSD.ViewHolder>(DiffUtilImp) {

    /**
     * Identity and content are both plain equality. An entry whose code or text changes is removed
     * and reinserted instead of updated.
     */
    object DiffUtilImp : DiffUtil.ItemCallback<USSDCodeData>() {
        override fun areItemsTheSame(oldItem: USSDCodeData, newItem: USSDCodeData): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: USSDCodeData, newItem: USSDCodeData): Boolean {
            return newItem == oldItem
        }
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(adapterPosition: Int) {

            val data = getItem(adapterPosition)

            data?.let { item ->
                with(itemView) {

                    findViewById<TextView>(R.id.tv_code).text = item.code
                    findViewById<TextView>(R.id.tv_text).text = item.text

                    // Only tv_text is recolored, and only from API 23 on. It uses the color
                    // resource held by USSDCodeData.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<TextView>(R.id.tv_text)
                            .setTextColor(context.getColor(USSDCodeData.color))
                    }

                    // The listener is reset on each bind, so a recycled row reports its current
                    // entry.
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The entry has no separate title, so the code serves as both the
                            // dialog title and the code.
                            itemInterface.itemClick(
                                DialogData(
                                    title = item.code,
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
            LayoutInflater.from(parent.context).inflate(R.layout.item_ussd_code, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    interface ItemInterface {
        fun itemClick(data: DialogData)
    }

}
