package com.zenretix.zenretix.lib.designer

/**
 * One background the gift designer offers: a gradient of colors, or an image when type is
 * "image" and image_url is set. The message box hex colors and the lightness come from the theme;
 * they stay empty for the default backgrounds.
 */
class BTGiftDesignerBackground {
    /* BTThemeBackground.Type as text: "color" or "image" */
    var type: String = ""
    /* BTThemeBackground.Lightness as text: "light" or "dark" */
    var lightness: String = ""
    var messageBoxTextColorHex: String = ""
    var messageBoxBackgroundColorHex: String = ""
    /* Gradient colors, top to bottom */
    var colors: IntArray = IntArray(0)
    var image_url: String = ""
}
