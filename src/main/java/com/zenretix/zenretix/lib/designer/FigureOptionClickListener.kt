package com.zenretix.zenretix.lib.designer

import android.view.View

/**
 * Tap on a figure loaded from the theme (an image URL): it becomes the gift's figure, is
 * highlighted in the selector, and its index is kept in the cart so the designer restores it.
 */
internal class FigureOptionClickListener(
    private val adapter: BTGiftDesigner.FiguresAdapter,
    private val viewHolder: BTGiftDesigner.FiguresAdapter.ViewHolder,
    private val figure: String
) : View.OnClickListener {

    override fun onClick(v: View) {
        val designer = giftDesignerOf(viewHolder.itemView)
        val position = viewHolder.adapterPosition

        designer.loadImageUrl(figure, designer.selectedFigureImageView)
        designer.cart?.selectedGiftFigureIndex = position

        adapter.setSelectedPosition(position)
        adapter.notifyDataSetChanged()
    }
}
