/*
 * Shows a list of ServesData rows in a RecyclerView and reports a tap to the caller. Each
 * submitted list is diffed with DiffUtilImp. onCreateViewHolder inflates item_serves, and
 * onBindViewHolder passes the position to ViewHolder.bind. Bind fills three text views and
 * installs a click listener. A click wraps the row's title, description and code in a DialogData
 * and hands it to the ItemInterface given to the constructor.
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
import ussd.miron.soft.uz.model.ServesData
import ussd.miron.soft.uz.model.USSDCodeData

class AdapterServes(val itemInterface: ItemInterface) :
    ListAdapter<ServesData, AdapterServes.ViewHolder>(DiffUtilImp) {

    /**
     * Both checks use the model's equals(). An item with any changed field therefore counts as a
     * different item, so the diff removes the old row and inserts a new one instead of rebinding
     * it in place.
     */
    object DiffUtilImp : DiffUtil.ItemCallback<ServesData>() {
        override fun areItemsTheSame(oldItem: ServesData, newItem: ServesData): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ServesData, newItem: ServesData): Boolean {
            return newItem == oldItem
        }
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(adapterPosition: Int) {

            val data = getItem(adapterPosition)

            data?.let { item ->
                with(itemView) {

                    // The fields go into the text views in shifted order: tv_title gets the code,
                    // tv_subtitle the title and tv_text the subtitle. The description is not shown
                    // in the row and reaches only the DialogData.
                    findViewById<TextView>(R.id.tv_title).text = item.code
                    findViewById<TextView>(R.id.tv_subtitle).text = item.title
                    findViewById<TextView>(R.id.tv_text).text = item.subtitle


                    // Context.getColor(int) exists from API 23 on. On older devices both views
                    // keep the colors set in the layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<TextView>(R.id.tv_title)
                            .setTextColor(context.getColor(USSDCodeData.color))
                        findViewById<TextView>(R.id.tv_subtitle)
                            .setTextColor(context.getColor(USSDCodeData.color))

                    }

                    // A new listener is set on every bind and replaces the one left by the item
                    // this recycled view showed before.
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            itemInterface.itemClick(
                                DialogData(
                                    title = item.title,
                                    description = item.description,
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
            LayoutInflater.from(parent.context).inflate(R.layout.item_serves, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    interface ItemInterface {
        fun itemClick(data: DialogData)
    }

}
