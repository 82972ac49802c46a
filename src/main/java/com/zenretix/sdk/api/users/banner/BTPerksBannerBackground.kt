/*
 * Holds a perks banner's fill: a type string defaulting to "color", an ordered color list, a
 * gradient angle of 90.0f and an image URL, all set by BTPerksBanner.load.
 */
package com.zenretix.sdk.api.users.banner

import java.util.ArrayList

class BTPerksBannerBackground {
    enum class Type {
        Color {
            override fun toString(): String {
                return "color"
            }
        },
        Image {
            override fun toString(): String {
                return "image"
            }
        }
    }

    var type: String = Type.Color.toString()

    var colors: ArrayList<String> = ArrayList()

    var gradientAngle: Float = 90.0f

    var imageUrl: String = ""

}
