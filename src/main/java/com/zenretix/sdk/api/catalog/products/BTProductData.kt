/*
 * Holds one catalog product as filled in by BTProduct's parsers; each field starts empty, false or
 * as an empty list until set.
 */
package com.zenretix.sdk.api.catalog.products

class BTProductData {
    var id = ""
    var display_name = ""
    var catalog_display_name = ""
    var image_url = ""
    var default_amount = ""
    var allowed_amounts: ArrayList<Int> = ArrayList()
    var default_message_text = ""
    var default_message_image_url = ""
    var allow_free_form_amount = false
    var brand_id = ""
    var brand_display_name = ""
    var brand_description = ""
    var brand_terms = ""
    var brand_disclaimer = ""
    var brand_image_url = ""
    var status = ""
    var created_at = ""
}
