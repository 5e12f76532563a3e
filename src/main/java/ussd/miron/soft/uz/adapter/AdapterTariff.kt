/*
 * Shows a list of TariffData in a RecyclerView and passes a tap to the caller as a DialogData.
 * DiffUtilImp diffs submitted lists, and onCreateViewHolder inflates item_tariff. ViewHolder.bind
 * fills the title and text, sets the image and the title color, and installs the click listener.
 * The ItemInterface passed to the constructor receives the tapped item's title, description and
 * code.
 */
package ussd.miron.soft.uz.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.TariffData
import ussd.miron.soft.uz.model.USSDCodeData

class AdapterTariff(val itemInterface: ItemInterface) :
    ListAdapter<TariffData, AdapterTariff.ViewHolder>(DiffUtilImp) {

    /**
     * Both methods compare with equals(). A tariff with any changed field is treated as a new
     * item, so it is removed and inserted rather than rebound.
     */
    object DiffUtilImp : DiffUtil.ItemCallback<TariffData>() {
        override fun areItemsTheSame(oldItem: TariffData, newItem: TariffData): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: TariffData, newItem: TariffData): Boolean {
            return newItem == oldItem
        }
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(adapterPosition: Int) {

            val data = getItem(adapterPosition)

            data?.let { item ->
                with(itemView) {

                    findViewById<TextView>(R.id.tv_title).text = item.title
                    findViewById<TextView>(R.id.tv_text).text = item.subtitle

                    // Every row gets the same drawable, since nothing in TariffData selects the
                    // image.
                    findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.logo2)


                    // Only the title is recolored. This happens only from API 23, where
                    // Context.getColor(int) exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<TextView>(R.id.tv_title)
                            .setTextColor(context.getColor(USSDCodeData.color))
                    }

                    // The listener captures this bind's item and replaces any listener set earlier
                    // on the recycled view.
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
            LayoutInflater.from(parent.context).inflate(R.layout.item_tariff, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    interface ItemInterface {
        fun itemClick(data: DialogData)
    }

}
