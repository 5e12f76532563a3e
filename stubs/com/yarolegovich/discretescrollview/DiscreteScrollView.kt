/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), which no
 * registry here serves: only what this app calls, written from its callers.
 */
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import kotlin.math.abs
import kotlin.math.max

/**
 * A row of items of which the one that comes to rest in the centre is the current item. After any
 * scroll, drag or fling the item nearest the centre glides there; once it rests, it becomes the
 * current item and the listeners hear of it.
 */
class DiscreteScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    interface OnItemChangedListener<T : ViewHolder> {
        fun onCurrentItemChanged(viewHolder: T?, adapterPosition: Int)
    }

    interface ScrollStateChangeListener<T : ViewHolder> {
        fun onScrollStart(currentItemHolder: T, adapterPosition: Int)

        fun onScrollEnd(currentItemHolder: T, adapterPosition: Int)

        /** [scrollPosition] runs from 0 to 1 (or -1) as the current item leaves the centre for the next one. */
        fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: T?, newCurrent: T?)
    }

    private val rowLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    private val snapHelper = LinearSnapHelper()
    private val itemChangedListeners = ArrayList<OnItemChangedListener<ViewHolder>>()
    private val scrollStateListeners = ArrayList<ScrollStateChangeListener<ViewHolder>>()
    private var transformer: ScaleTransformer? = null
    private var transitionTime = 150
    private var pendingPosition = NO_POSITION
    private var lastState = SCROLL_STATE_IDLE

    /** Adapter position of the item resting in the centre, NO_POSITION before the first one. */
    var currentItem = NO_POSITION
        private set

    init {
        layoutManager = rowLayoutManager
    }

    fun setOrientation(orientation: DSVOrientation) {
        rowLayoutManager.orientation = orientation.recyclerViewOrientation
    }

    fun addOnItemChangedListener(listener: OnItemChangedListener<ViewHolder>) {
        itemChangedListeners.add(listener)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewHolder> addScrollStateChangeListener(listener: ScrollStateChangeListener<T>) {
        scrollStateListeners.add(listener as ScrollStateChangeListener<ViewHolder>)
    }

    /** How long the move from one item to the next takes. */
    fun setItemTransitionTimeMillis(millis: Int) {
        transitionTime = millis
    }

    fun setItemTransformer(transformer: ScaleTransformer) {
        this.transformer = transformer
        applyTransformer()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        currentItem = NO_POSITION
        super.setAdapter(adapter)
    }

    override fun scrollToPosition(position: Int) {
        pendingPosition = position
        super.scrollToPosition(position)
    }

    override fun smoothScrollToPosition(position: Int) {
        val scroller = object : LinearSmoothScroller(context) {
            // Brings the target to the centre rather than just into view.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
                (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2

            override fun calculateTimeForScrolling(dx: Int): Int =
                max(1L, transitionTime.toLong() * abs(dx) / max(1, getChildAt(0)?.width ?: width)).toInt()

            override fun calculateTimeForDeceleration(dx: Int) = calculateTimeForScrolling(dx)
        }
        scroller.targetPosition = position
        rowLayoutManager.startSmoothScroll(scroller)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        applyTransformer()
        post { if (scrollState == SCROLL_STATE_IDLE) settle(false) }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        val previous = lastState
        lastState = state
        if (state == SCROLL_STATE_IDLE) {
            settle(true)
        } else if (previous == SCROLL_STATE_IDLE) {
            holderAt(currentItem)?.let { holder -> scrollStateListeners.forEach { it.onScrollStart(holder, currentItem) } }
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        applyTransformer()
        val current = rowLayoutManager.findViewByPosition(currentItem) ?: return
        val offset = (width / 2f - (current.left + current.right) / 2f) / max(1, current.width)
        val newPosition = if (offset >= 0) currentItem + 1 else currentItem - 1
        scrollStateListeners.forEach {
            it.onScroll(offset.coerceIn(-1f, 1f), currentItem, newPosition, holderAt(currentItem), holderAt(newPosition))
        }
    }

    /** Glides the item nearest the centre there; when it already rests there, makes it the current item. */
    private fun settle(afterScroll: Boolean) {
        if (pendingPosition != NO_POSITION) {
            val target = rowLayoutManager.findViewByPosition(pendingPosition) ?: return
            pendingPosition = NO_POSITION
            val distance = snapHelper.calculateDistanceToFinalSnap(rowLayoutManager, target) ?: return
            scrollBy(distance[0], distance[1])
        }
        val centre = snapHelper.findSnapView(rowLayoutManager) ?: return
        val distance = snapHelper.calculateDistanceToFinalSnap(rowLayoutManager, centre) ?: return
        if (distance[0] != 0 || distance[1] != 0) {
            smoothScrollBy(distance[0], distance[1], DecelerateInterpolator(), transitionTime)
            return
        }
        val position = getChildAdapterPosition(centre)
        val holder = getChildViewHolder(centre)
        if (afterScroll) scrollStateListeners.forEach { it.onScrollEnd(holder, position) }
        if (position != currentItem) {
            currentItem = position
            itemChangedListeners.forEach { it.onCurrentItemChanged(holder, position) }
        }
    }

    private fun holderAt(position: Int): ViewHolder? = findViewHolderForAdapterPosition(position)

    private fun applyTransformer() {
        val transformer = transformer ?: return
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            transformer.transformItem(child, ((child.left + child.right) / 2f - width / 2f) / max(1, child.width))
        }
    }
}
