package com.zenretix.zenretix.lib.designer

import android.view.View

import com.zenretix.sdk.api.themes.BTThemeBackground

/**
 * Tap on a background in the designer's background selector: the background becomes the gift's
 * background, the choice is kept in the cart so the designer restores it, and the selector closes.
 */
internal class BackgroundOptionClickListener(
    private val adapter: BTGiftDesigner.BackgroundsAdapter,
    private val viewHolder: BTGiftDesigner.BackgroundsAdapter.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        val designer = giftDesignerOf(viewHolder.itemView)
        val background = designer.backgroundsOptions[viewHolder.adapterPosition]
        val isImage = background.type == BTThemeBackground.Type.Image.toString() && background.image_url.isNotEmpty()

        designer.selectedBackground = background
        designer.cart?.let {
            it.selectedGiftBackgroundImageUrl = if (isImage) background.image_url else null
            it.selectedGiftBackgroundColors = if (isImage) null else background.colors
        }

        if (isImage) {
            designer.loadBackgroundImageUrl(background.image_url, designer.backgroundImageView, false, false)
            designer.loadBackgroundImageUrl(background.image_url, designer.backgroundButton, true, true)
        } else {
            designer.backgroundImageView.setImageDrawable(null)
            designer.backgroundButton.setImageDrawable(null)
            designer.backgroundImageView.background = designer.createBackgroundDrawable(background.colors)
            designer.backgroundButton.background = designer.createBackgroundButtonDrawable(background.colors)
        }
        designer.refreshMessageBox()

        // The list now offers every background but the new one; it notifies this adapter.
        designer.refreshBackgroundOptions()
        designer.backgroundsRecyclerView.visibility = View.GONE
    }
}

/**
 * The designer whose selector holds the tapped row. The adapters are inner classes of the
 * designer, so the listeners reach it through the row's view parents.
 */
internal fun giftDesignerOf(itemView: View): BTGiftDesigner {
    var parent = itemView.parent
    while (parent !is BTGiftDesigner) {
        parent = parent.parent
    }
    return parent
}
