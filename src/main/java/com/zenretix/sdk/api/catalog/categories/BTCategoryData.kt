/*
 * Serializable holder for one category whose fields default to empty strings, zero, false, an
 * empty brand list and the Icon template, so parsers only set what the JSON carries.
 */
package com.zenretix.sdk.api.catalog.categories

import com.zenretix.sdk.api.catalog.brands.BTBrandData
import java.io.Serializable

class BTCategoryData : Serializable {
    var id = ""
    var displayName = ""
    var status = ""
    var createdAt = ""
    var apiResourceUrl = ""
    var imageUrl = ""
    var iconImageUrl = ""
    var sortOrder: Int = 0
    var featured: Boolean = false
    var brands = ArrayList<BTBrandData>()
    var templateType = BTCategoryTemplateType.Icon

    // Sorts the brands in place by display name, ignoring case
    fun getSortedBrands(): ArrayList<BTBrandData> {
        brands.sortWith(Comparator { data1, data2 -> data1.displayName.compareTo(data2.displayName, true)})
        return brands
    }
}
