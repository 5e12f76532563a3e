/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), which no
 * registry here serves: only what this app calls, written from its callers.
 */
package com.yarolegovich.discretescrollview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Repeats the wrapped adapter's items without end both ways: position p shows item p mod n, and the
 * list starts far from either end on a position that shows item 0.
 */
class InfiniteScrollAdapter<T : RecyclerView.ViewHolder> private constructor(
    private val wrapped: RecyclerView.Adapter<T>
) : RecyclerView.Adapter<T>() {

    private var scrollView: DiscreteScrollView? = null
    private var realCount = wrapped.itemCount

    /** The index in the wrapped adapter of the item in the centre. */
    val realCurrentPosition: Int
        get() = toReal(scrollView?.currentItem ?: 0)

    init {
        wrapped.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = restart()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = restart()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = restart()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = restart()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = restart()
        })
    }

    /** Shows the wrapped adapter's change; when its number of items changed, starts again at item 0. */
    private fun restart() {
        val previousCount = realCount
        realCount = wrapped.itemCount
        notifyDataSetChanged()
        if (realCount != previousCount && realCount > 0) scrollView?.scrollToPosition(startPosition())
    }

    private fun startPosition(): Int {
        val middle = Int.MAX_VALUE / 2
        return middle - middle % wrapped.itemCount
    }

    private fun toReal(position: Int): Int = if (wrapped.itemCount == 0) 0 else position % wrapped.itemCount

    override fun getItemCount(): Int = if (wrapped.itemCount == 0) 0 else Int.MAX_VALUE

    override fun getItemViewType(position: Int): Int = wrapped.getItemViewType(toReal(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T = wrapped.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: T, position: Int) = wrapped.onBindViewHolder(holder, toReal(position))

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        scrollView = recyclerView as? DiscreteScrollView
        if (wrapped.itemCount > 0) recyclerView.scrollToPosition(startPosition())
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        scrollView = null
    }

    companion object {
        fun <T : RecyclerView.ViewHolder> wrap(adapter: RecyclerView.Adapter<T>) = InfiniteScrollAdapter(adapter)
    }
}
