package com.zenretix.zenretix.main.catalog

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the paged promotion banners: each banner gets the same space on both sides, so a
 * banner snapped to the centre shows an even gap to its neighbours.
 */
class BTCatalogBannerItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.right = space
    }
}
