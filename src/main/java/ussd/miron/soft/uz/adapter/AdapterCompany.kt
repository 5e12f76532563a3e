/*
 * Shows CompanyData items as image-only rows in a RecyclerView, with the list supplied through
 * ListAdapter.submitList, which diffs old and new lists off the main thread using DiffUtilImp. A
 * row tap reports only its list index to the ItemInterface passed in.
 */
package ussd.miron.soft.uz.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_playlist.view.*
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.model.CompanyData

class AdapterCompany(val itemInterface: ItemInterface) : ListAdapter<CompanyData, AdapterCompany.ViewHolder>(DiffUtilImp) {

    /**
     * Both checks use whole-object equality. An item whose fields change therefore counts as a
     * different item, and is animated as a removal plus an insertion rather than an in-place
     * update.
     */
    object DiffUtilImp : DiffUtil.ItemCallback<CompanyData>() {
        override fun areItemsTheSame(oldItem: CompanyData, newItem: CompanyData): Boolean = (oldItem == newItem)

        override fun areContentsTheSame(oldItem: CompanyData, newItem: CompanyData): Boolean = (oldItem == newItem)
    }

    interface ItemInterface {
        fun itemClick(pos: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bind(adapterPosition: Int) {
            val data = getItem(adapterPosition) ?: return
            itemView.apply {
                iv_photo.setImageResource(data.image)
                // The index sent is the one captured when this row was last bound.
                setOnClickListener { itemInterface.itemClick(adapterPosition) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_playlist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(position)
}
