/*
 * Float frames that position a theme's figure and its message box as x, y, width and height. Every
 * coordinate and size starts at zero until set.
 */
package com.zenretix.sdk.api.themes

class BTThemeLayout {
    var figure_frame_x = 0f
    var figure_frame_y = 0f
    var figure_frame_width = 0f
    var figure_frame_height = 0f
    var message_box_frame_x = 0f
    var message_box_frame_y = 0f
    var message_box_frame_width = 0f
    var message_box_frame_height = 0f
}
