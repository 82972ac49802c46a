/*
 * Fetches an automatically selected theme from the server and installs it as the SDK-wide shared
 * theme. getThemeFor wraps the request in a Completable: on subscription it builds an optional
 * JSON payload from the promotion, brand and category ids, sends a GET to the themes auto-select
 * endpoint with the caller's token, and passes the response's result object to getThemeData.
 * getThemeData maps that JSON onto a fresh BTThemeData, filling options, message box, layouts,
 * figures and backgrounds, and keeping class defaults for most absent keys. The shared theme on
 * the ZenretixSDK singleton is the only state written here, and the Completable completes only
 * after it has been set.
 */
package com.zenretix.sdk.api.themes

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.Completable
import org.json.JSONException
import org.json.JSONObject

class BTTheme {

    /**
     * Returns a cold Completable, so nothing is sent until it is subscribed and each subscription
     * sends its own request. Any of the three ids may be null and is then left out of the payload,
     * while the token is always passed through. It errors with a BTException when the request
     * fails, or with the thrown exception when parsing fails.
     */
    fun getThemeFor(context: Context, promotionCode: String?, brand_id: String?, category_id: String?, auth_token: String): Completable {

        // send is only defined here and is invoked at the end of the try block below, so the
        // request goes out only after the payload has been built.
        return Completable.create { emitter ->

            val send = {payloadObject: JSONObject? ->

                // 0 is the GET request method
                BTApiRequest.sendRequest(context, Request.Method.GET, payloadObject, "/themes/auto-select", auth_token, object : BTApiRequest.ApiRequestCallback {

                    // A result key that is absent or not an object clears the shared theme rather
                    // than failing, so a subscriber sees completion either way and must read
                    // sharedTheme to learn whether a theme was chosen.
                    override fun onSuccess(data: JSONObject) {
                        try {

                            if (data.optJSONObject("result") != null) {
                                val themeData = data.getJSONObject("result")

                                // Set SDK Shared theme
                                ZenretixSDK.getInstance().sharedTheme = getThemeData(themeData)

                            } else {
                                ZenretixSDK.getInstance().sharedTheme = null
                            }

                            emitter.onComplete()

                        } catch (exception: JSONException) {
                            // If getThemeData throws, the assignment above never runs, so
                            // sharedTheme keeps whatever it held before this call. tryOnError
                            // drops the error if the subscriber has already disposed, instead of
                            // passing it to RxJava's global error handler.
                            emitter.tryOnError(exception)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        // Only the friendly message reaches the subscriber; the detailed message,
                        // status and result are discarded, and sharedTheme is left untouched.
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            }

            try {
                var payloadObject: JSONObject? = null

                // The payload stays null when all three ids are null, so sendRequest gets no
                // payload rather than an empty object. For example, promotionCode "SPRING" with
                // null brand and category ids gives {"promotion_code":"SPRING"}.
                if (promotionCode != null || brand_id != null || category_id != null) {
                    payloadObject = JSONObject()

                    if (promotionCode != null) {
                        payloadObject.put("promotion_code", promotionCode)
                    }

                    if (brand_id != null) {
                        payloadObject.put("brand_id", brand_id)
                    }

                    if (category_id != null) {
                        payloadObject.put("category_id", category_id)
                    }
                }

                send(payloadObject)
            } catch (e: Exception) {
                // Anything thrown synchronously while building the payload or calling sendRequest
                // is turned into an error on the emitter.
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Starts from a default BTThemeData and overwrites only fields whose keys are present, so a
     * partial theme still yields a complete object. It throws JSONException when theme_json is
     * missing or a present key has the wrong type, and onSuccess reports that as an error.
     */
    private fun getThemeData(data: JSONObject): BTThemeData {

        val theme_data = BTThemeData()

        theme_data.id = if (data.has("id")) { data.getString("id") } else { theme_data.id }
        theme_data.display_name = if (data.has("display_name")) { data.getString("display_name") } else { theme_data.display_name }

        // theme_json may arrive either as a nested object or as a string holding serialized JSON.
        // The second branch parses that string and throws JSONException if the key is missing or
        // the text is not a JSON object.
        val theme_json: JSONObject = if (data.optJSONObject("theme_json") != null) {
            data.getJSONObject("theme_json")
        } else {
            JSONObject(data.getString("theme_json"))
        }

        // Without an options object, every option and the message box keep BTThemeData's defaults.
        if (theme_json.has("options")) {
            val theme_options = theme_json.getJSONObject("options")

            theme_data.options_height_ratio = if (theme_options.has("height_ratio")) { theme_options.getDouble("height_ratio") } else { theme_data.options_height_ratio }
            // Unlike the value options around them, these flags do not keep their true defaults
            // when their key is missing, because has() fails and the field becomes false. With
            // options {"show_figure":true}, only show_figure stays true and the other six flags
            // turn false.
            theme_data.options_show_figure = theme_options.has("show_figure") && theme_options.getBoolean("show_figure")
            theme_data.options_show_message_box = theme_options.has("show_message_box") && theme_options.getBoolean("show_message_box")
            theme_data.options_show_figure_selector = theme_options.has("show_figure_selector") && theme_options.getBoolean("show_figure_selector")
            theme_data.options_show_camera_button = theme_options.has("show_camera_button") && theme_options.getBoolean("show_camera_button")
            theme_data.options_show_image_search_button = theme_options.has("show_image_search_button") && theme_options.getBoolean("show_image_search_button")
            theme_data.options_default_image_search_text = if (theme_options.has("default_image_search_text")) { theme_options.getString("default_image_search_text") } else { theme_data.options_default_image_search_text }
            theme_data.options_default_image_search_text_can_change = theme_options.has("default_image_search_text_can_change") && theme_options.getBoolean("default_image_search_text_can_change")
            theme_data.options_show_background_selector = theme_options.has("show_background_selector") && theme_options.getBoolean("show_background_selector")
            // The selected indices are stored as given, with no bounds check against the lists
            // parsed below.
            theme_data.options_selected_layout_index = if (theme_options.has("selected_layout_index")) { theme_options.getInt("selected_layout_index") } else { theme_data.options_selected_layout_index }
            theme_data.options_selected_figure_index = if (theme_options.has("selected_figure_index")) { theme_options.getInt("selected_figure_index") } else { theme_data.options_selected_figure_index }
            theme_data.options_selected_background_index = if (theme_options.has("selected_background_index")) { theme_options.getInt("selected_background_index") } else { theme_data.options_selected_background_index }

            // message_box
            if (theme_options.has("message_box")) {
                // A message_box object replaces the default BTThemeMessageBox with a new one whose
                // missing keys keep that class's defaults. Numbers are read as doubles and
                // narrowed to Float through BigDecimal.
                val m_message_box = theme_options.getJSONObject("message_box")
                val theme_message_box = BTThemeMessageBox()

                theme_message_box.default_text = if (m_message_box.has("default_text")) { m_message_box.getString("default_text") } else { theme_message_box.default_text }
                theme_message_box.corner_radius = if (m_message_box.has("corner_radius")) { m_message_box.getDouble("corner_radius").toBigDecimal().toFloat() } else { theme_message_box.corner_radius }
                theme_message_box.font_url = if (m_message_box.has("font_url")) { m_message_box.getString("font_url") } else { theme_message_box.font_url }
                theme_message_box.shadow_blur = if (m_message_box.has("shadow_blur")) { m_message_box.getDouble("shadow_blur").toBigDecimal().toFloat() } else { theme_message_box.shadow_blur }
                theme_message_box.shadow_x_offset = if (m_message_box.has("shadow_x_offset")) { m_message_box.getDouble("shadow_x_offset").toBigDecimal().toFloat() } else { theme_message_box.shadow_x_offset }
                theme_message_box.shadow_y_offset = if (m_message_box.has("shadow_y_offset")) { m_message_box.getDouble("shadow_y_offset").toBigDecimal().toFloat() } else { theme_message_box.shadow_y_offset }
                theme_message_box.stroke_width = if (m_message_box.has("stroke_width")) { m_message_box.getDouble("stroke_width").toBigDecimal().toFloat() } else { theme_message_box.stroke_width }

                if (m_message_box.has("light_background")) {
                    val m_light_background = m_message_box.getJSONObject("light_background")

                    // These color keys are also checked with isNull, so an explicit JSON null
                    // keeps the default color, and a missing light_background or dark_background
                    // object leaves both of its colors at their defaults.
                    theme_message_box.light_background_text_color = if (m_light_background.has("text_color") && !m_light_background.isNull("text_color")) { m_light_background.getString("text_color") } else { theme_message_box.light_background_text_color }
                    theme_message_box.light_background_background_color = if (m_light_background.has("background_color") && !m_light_background.isNull("background_color")) { m_light_background.getString("background_color") } else { theme_message_box.light_background_background_color }
                }

                if (m_message_box.has("dark_background")) {
                    val m_dark_background = m_message_box.getJSONObject("dark_background")

                    theme_message_box.dark_background_text_color = if (m_dark_background.has("text_color") && !m_dark_background.isNull("text_color")) { m_dark_background.getString("text_color") } else { theme_message_box.dark_background_text_color }
                    theme_message_box.dark_background_background_color = if (m_dark_background.has("background_color") && !m_dark_background.isNull("background_color")) { m_dark_background.getString("background_color") } else { theme_message_box.dark_background_background_color }
                }

                theme_data.options_message_box = theme_message_box
            }
        }

        // layouts
        if (theme_json.has("layouts")) {
            val m_layouts = theme_json.getJSONArray("layouts")

            if (m_layouts.length() > 0) {

                for (m_layoutIndex in 0 until m_layouts.length()) {
                    // Each array element is cast to JSONObject, so layouts must be objects. They
                    // are appended in array order to the list BTThemeData starts with, and a
                    // layout missing figure_frame or message_box_frame keeps BTThemeLayout's
                    // default values for that frame.
                    val m_layout = m_layouts[m_layoutIndex] as JSONObject
                    val theme_layout = BTThemeLayout()

                    if (m_layout.has("figure_frame")) {
                        val m_figure_frame = m_layout.getJSONObject("figure_frame")
                        theme_layout.figure_frame_x = if (m_figure_frame.has("x")) { m_figure_frame.getDouble("x").toBigDecimal().toFloat() } else { theme_layout.figure_frame_x }
                        theme_layout.figure_frame_y = if (m_figure_frame.has("y")) { m_figure_frame.getDouble("y").toBigDecimal().toFloat() } else { theme_layout.figure_frame_y }
                        theme_layout.figure_frame_width = if (m_figure_frame.has("width")) { m_figure_frame.getDouble("width").toBigDecimal().toFloat() } else { theme_layout.figure_frame_width }
                        theme_layout.figure_frame_height = if (m_figure_frame.has("height")) { m_figure_frame.getDouble("height").toBigDecimal().toFloat() } else { theme_layout.figure_frame_height }
                    }

                    if (m_layout.has("message_box_frame")) {
                        val m_message_box_frame = m_layout.getJSONObject("message_box_frame")
                        theme_layout.message_box_frame_x = if (m_message_box_frame.has("x")) { m_message_box_frame.getDouble("x").toBigDecimal().toFloat() } else { theme_layout.message_box_frame_x }
                        theme_layout.message_box_frame_y = if (m_message_box_frame.has("y")) { m_message_box_frame.getDouble("y").toBigDecimal().toFloat() } else { theme_layout.message_box_frame_y }
                        theme_layout.message_box_frame_width = if (m_message_box_frame.has("width")) { m_message_box_frame.getDouble("width").toBigDecimal().toFloat() } else { theme_layout.message_box_frame_width }
                        theme_layout.message_box_frame_height = if (m_message_box_frame.has("height")) { m_message_box_frame.getDouble("height").toBigDecimal().toFloat() } else { theme_layout.message_box_frame_height }
                    }

                    theme_data.layouts.add(theme_layout)
                }
            } else {
                // An empty layouts array gives a fresh empty list, so the result has no layouts,
                // just as when the key is absent.
                theme_data.layouts = ArrayList()
            }
        }

        // figures
        if (theme_json.has("figures")) {
            val m_figures = theme_json.getJSONArray("figures")

            if (m_figures.length() > 0) {

                for (m_imageIndex in 0 until m_figures.length()) {
                    // Figures arrive as a plain array of strings, each wrapped in its own
                    // BTThemeFigure as image_url; ["a.png","b.png"] gives two figures in that
                    // order.
                    theme_data.figures.add(BTThemeFigure().also { it.image_url = m_figures.getString(m_imageIndex) })
                }
            } else {
                theme_data.figures = ArrayList()
            }
        }

        // backgrounds
        if (theme_json.has("backgrounds")) {
            val m_backgrounds = theme_json.getJSONArray("backgrounds")

            if (m_backgrounds.length() > 0) {

                for (m_backgroundIndex in 0 until m_backgrounds.length()) {
                    val m_background = m_backgrounds[m_backgroundIndex] as JSONObject
                    val theme_background = BTThemeBackground()

                    // type and lightness are copied as raw strings with no check against
                    // BTThemeBackground's enums, so any value the server sends is kept.
                    theme_background.type = if (m_background.has("type")) { m_background.getString("type") } else { theme_background.type }
                    theme_background.lightness = if (m_background.has("lightness")) { m_background.getString("lightness") } else { theme_background.lightness }

                    if (m_background.has("colors")) {
                        val m_colors = m_background.getJSONArray("colors")

                        if (m_colors.length() > 0) {

                            for (m_colorIndex in 0 until m_colors.length()) {
                                // Colors are appended in array order; an absent colors key leaves
                                // this background's list empty.
                                theme_background.colors.add(m_colors.getString(m_colorIndex))
                            }

                        } else {
                            theme_background.colors = ArrayList()
                        }
                    }

                    theme_background.gradient_angle = if (m_background.has("gradient_angle")) { m_background.getDouble("gradient_angle").toBigDecimal().toFloat() } else { theme_background.gradient_angle }
                    // Among these background fields, only image_url also guards against an
                    // explicit JSON null, which keeps its default.
                    theme_background.image_url = if (m_background.has("image_url") && !m_background.isNull("image_url")) { m_background.getString("image_url") } else { theme_background.image_url }
                    theme_background.id = if (m_background.has("id")) { m_background.getString("id") } else { theme_background.id }

                    theme_data.backgrounds.add(theme_background)
                }
            } else {
                theme_data.backgrounds = ArrayList()
            }
        }

        return theme_data
    }
}
