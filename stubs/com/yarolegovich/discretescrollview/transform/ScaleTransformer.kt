/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), which no
 * registry here serves: only what this app calls, written from its callers.
 */
package com.yarolegovich.discretescrollview.transform

import android.view.View
import kotlin.math.abs
import kotlin.math.min

/**
 * Scales each item by its distance from the centre: full size there, minScale one item away and
 * beyond.
 */
class ScaleTransformer private constructor(private val minScale: Float) {

    /** [position] is the item's distance from the centre in item widths, 0 at the centre. */
    fun transformItem(item: View, position: Float) {
        val scale = 1f - (1f - minScale) * min(abs(position), 1f)
        item.scaleX = scale
        item.scaleY = scale
    }

    class Builder {
        private var minScale = 1f

        fun setMinScale(scale: Float): Builder {
            minScale = scale
            return this
        }

        fun build() = ScaleTransformer(minScale)
    }
}
