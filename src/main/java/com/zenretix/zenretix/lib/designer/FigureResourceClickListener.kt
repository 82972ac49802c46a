package com.zenretix.zenretix.lib.designer

import android.view.View

/**
 * Tap on one of the designer's default figures (a drawable): it becomes the gift's figure, is
 * highlighted in the selector, and its index is kept in the cart so the designer restores it.
 */
internal class FigureResourceClickListener(
    private val adapter: BTGiftDesigner.FiguresAdapter,
    private val viewHolder: BTGiftDesigner.FiguresAdapter.ViewHolder,
    private val figure: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val designer = giftDesignerOf(viewHolder.itemView)
        val position = viewHolder.adapterPosition

        designer.selectedFigureImageView.setImageResource(figure)
        designer.cart?.selectedGiftFigureIndex = position

        adapter.setSelectedPosition(position)
        adapter.notifyDataSetChanged()
    }
}
