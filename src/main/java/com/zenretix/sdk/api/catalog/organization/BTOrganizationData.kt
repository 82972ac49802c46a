/*
 * Holds one organization's catalog fields as plain strings, each starting empty and filled in by
 * BTOrganization.getOrganizationData.
 */
package com.zenretix.sdk.api.catalog.organization

class BTOrganizationData {

    var id: String = ""
    var apiResourceUrl: String = ""
    var organizationName: String = ""
    var organizationBio: String = ""
    var organizationUrl: String = ""
    var organizationImageUrl: String = ""
    var imageUrl: String = ""
    var city: String = ""
    var state: String = ""
    var zip: String = ""
    var sortOrder: String = ""
    var status: String = ""
    var createdAt: String = ""

    /**
     * True only for the exact lowercase status "active"; an empty or differently cased status
     * counts as inactive.
     */
    val isActive: Boolean
        get() = status == "active"

}
