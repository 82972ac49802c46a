/*
 * Holds one parsed theme background: its kind and lightness as plain strings, a color list with a
 * gradient angle, an image URL and an id. The nested enums supply lowercase names through
 * toString.
 */
package com.zenretix.sdk.api.themes

class BTThemeBackground {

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

    enum class Lightness {
        Light {
            override fun toString(): String {
                return "light"
            }
        },
        Dark {
            override fun toString(): String {
                return "dark"
            }
        }
    }

    /**
     * Defaults come from the enums' toString, giving "color" and "dark".
     */
    var type: String = Type.Color.toString()
    var lightness: String = Lightness.Dark.toString()
    var colors: ArrayList<String> = ArrayList()
    var gradient_angle: Float = 0.toFloat()
    var image_url: String = ""
    var id: String = ""
}
