/*
 * Holds the image URL for a theme's figure, empty until assigned.
 */
package com.zenretix.sdk.api.themes

class BTThemeFigure {
    var image_url = ""
}
