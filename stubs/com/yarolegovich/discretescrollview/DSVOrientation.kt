/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), which no
 * registry here serves: only what this app calls, written from its callers.
 */
package com.yarolegovich.discretescrollview

import androidx.recyclerview.widget.RecyclerView

enum class DSVOrientation(internal val recyclerViewOrientation: Int) {
    HORIZONTAL(RecyclerView.HORIZONTAL)
}
