/*
 * Lists OperatorData USSD entries in a RecyclerView through ListAdapter. Each row shows a code and
 * its text, tinted with the colour held in USSDCodeData. A tap wraps the entry in a DialogData and
 * forwards it together with the entry's isCall flag, so the receiver gets both.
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
import kotlinx.android.synthetic.main.item_operator.view.*
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.OperatorData
import ussd.miron.soft.uz.model.USSDCodeData

class AdapterOperator(val itemInterface: ItemInterface) : ListAdapter<OperatorData, AdapterOperator.ViewHolder>(DiffUtilImp) {

    object DiffUtilImp : DiffUtil.ItemCallback<OperatorData>() {
        override fun areItemsTheSame(oldItem: OperatorData, newItem: OperatorData): Boolean = (oldItem == newItem)

        override fun areContentsTheSame(oldItem: OperatorData, newItem: OperatorData): Boolean = (newItem == oldItem)
    }

    interface ItemInterface {
        /**
         * isCall defaults to false, so a caller of itemClick that omits it gets false. The adapter
         * itself always passes data.isCall.
         */
        fun itemClick(data: DialogData, isCall: Boolean = false)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bind(adapterPosition: Int) {
            val data = getItem(adapterPosition) ?: return
            itemView.apply {
                tv_code.text = data.code
                tv_text.text = data.text
                // Context.getColor(int) needs API 23, so older devices keep the layout's text
                // colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_code.setTextColor(context.getColor(USSDCodeData.color))
                    tv_text.setTextColor(context.getColor(USSDCodeData.color))
                }
                // The code is passed twice, as the first and third DialogData argument, with text
                // in the middle.
                setOnClickListener { itemInterface.itemClick(DialogData(data.code, data.text, data.code), data.isCall) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_operator, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(position)
}
