/*
 * Holds a whole theme as built by getThemeData in BTTheme: display flags and selected indices, one
 * message box style, and layout, figure and background lists, each starting empty.
 */
package com.zenretix.sdk.api.themes

class BTThemeData {

    var id: String = ""
    var display_name: String = "Theme"
    var options_height_ratio: Double = 0.59375
    /**
     * These true defaults survive only when the JSON has no options object; getThemeData turns any
     * flag missing from options into false.
     */
    var options_show_figure: Boolean = true
    var options_show_message_box: Boolean = true
    var options_show_figure_selector: Boolean = true
    var options_show_camera_button: Boolean = true
    var options_show_image_search_button: Boolean = true
    var options_default_image_search_text: String = ""
    var options_default_image_search_text_can_change: Boolean = true
    var options_show_background_selector: Boolean = true
    var options_selected_layout_index: Int = 0
    var options_selected_figure_index: Int = 0
    var options_selected_background_index: Int = 0
    var options_message_box: BTThemeMessageBox = BTThemeMessageBox()
    var layouts: ArrayList<BTThemeLayout> = ArrayList()
    var figures: ArrayList<BTThemeFigure> = ArrayList()
    var backgrounds: ArrayList<BTThemeBackground> = ArrayList()
}
