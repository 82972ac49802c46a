/*
 * Styling for a theme's message box: shadow, stroke, corner radius, font and default text.
 */
package com.zenretix.sdk.api.themes

class BTThemeMessageBox {
    var shadow_blur = 0f
    var shadow_x_offset = 0f
    var shadow_y_offset = 0f
    var stroke_width = 0f
    var default_text = ""
    var corner_radius = 10F
    var font_url = ""
    /**
     * Colors are hex strings paired by background brightness: black text on white for light, white
     * text on black for dark.
     */
    var light_background_text_color = "#000000"
    var dark_background_text_color = "#FFFFFF"
    var light_background_background_color = "#FFFFFF"
    var dark_background_background_color = "#000000"

}
