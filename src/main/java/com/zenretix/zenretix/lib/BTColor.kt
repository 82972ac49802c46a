/*
 * Keeps the app palette as hex strings, each with a getter that runs Color.parseColor on every
 * call, so no Int is cached. Strings are either #RRGGBB, read as fully opaque, or #AARRGGBB with
 * their own alpha byte. getTransparentHex builds a new #AARRGGBB string from a palette entry and
 * an opacity percent, which callers can then pass to getColor.
 */
package com.zenretix.zenretix.lib

import android.graphics.Color

object BTColor {

    /**
     * The raw strings are public so callers can feed them to getTransparentHex or getColor.
     */
    val purple = "#770078"
    val purpleMedium = "#9E009F"
    val purpleBright = "#C500C6"

    val purpleDark = "#580D59"
    val blue = "#4250A5"
    val blueMedium = "#5462BA"
    val blueLight = "#707CC5"

    val blueDark = "#313C7B"
    val tealDark = "#0B8087"
    val teal = "#0EA3AC"
    val cyan = "#11C5D0"

    val roseDark = "#B23D6D"
    val rose = "#EF4B7E"
    val roseLight = "#F26F98"
    val yellow = "#F1CC65"

    val yellowLight = "#F4D889"
    val red = "#F04849"
    val grayDarkest = "#373737"
    val grayDark = "#545454"

    /**
     * Eight digits: the leading 33 is alpha, the same byte getTransparentHex uses for 20 percent.
     */
    val grayDarkHighlighted = "#33545454"
    val grayMedium = "#8F8F8F"
    val grayLight = "#CACACA"
    val grayLightest = "#E7E7E7"

    val defaultProfileAvatar = "#993F6BEC"
    val white = "#FFFFFF"
    val black = "#000000"
    val green = "#00FF00"

    fun purpleColor(): Int {
        return Color.parseColor(purple)
    }

    fun purpleMediumColor(): Int {
        return Color.parseColor(purpleMedium)
    }

    fun purpleBrightColor(): Int {
        return Color.parseColor(purpleBright)
    }

    fun purpleDarkColor(): Int {
        return Color.parseColor(purpleDark)
    }

    fun blueColor(): Int {
        return Color.parseColor(blue)
    }

    fun blueMediumColor(): Int {
        return Color.parseColor(blueMedium)
    }

    fun blueLightColor(): Int {
        return Color.parseColor(blueLight)
    }

    fun tealDarkColor(): Int {
        return Color.parseColor(tealDark)
    }

    fun tealColor(): Int {
        return Color.parseColor(teal)
    }

    fun cyanColor(): Int {
        return Color.parseColor(cyan)
    }

    fun roseDarkColor(): Int {
        return Color.parseColor(roseDark)
    }

    fun roseColor(): Int {
        return Color.parseColor(rose)
    }

    fun roseLightColor(): Int {
        return Color.parseColor(roseLight)
    }

    fun yellowColor(): Int {
        return Color.parseColor(yellow)
    }

    fun yellowLightColor(): Int {
        return Color.parseColor(yellowLight)
    }

    fun redColor(): Int {
        return Color.parseColor(red)
    }

    fun grayDarkestColor(): Int {
        return Color.parseColor(grayDarkest)
    }

    fun grayDarkColor(): Int {
        return Color.parseColor(grayDark)
    }

    fun grayDarkHighlightedColor(): Int {
        return Color.parseColor(grayDarkHighlighted)
    }

    fun grayMediumColor(): Int {
        return Color.parseColor(grayMedium)
    }

    fun grayLightColor(): Int {
        return Color.parseColor(grayLight)
    }

    fun grayLightestColor(): Int {
        return Color.parseColor(grayLightest)
    }

    fun defaultProfileAvatarColor(): Int {
        return Color.parseColor(defaultProfileAvatar)
    }

    fun whiteColor(): Int {
        return Color.parseColor(white)
    }

    fun blackColor(): Int {
        return Color.parseColor(black)
    }

    fun greenColor(): Int {
        return Color.parseColor(green)
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and there is
     * no catch here.
     */
    fun getColor(hex: String): Int{
        return Color.parseColor(hex)
    }

    // Prefixes the RGB part of the color with the alpha byte for the given opacity percent
    fun getTransparentHex(colorHex: String, percent: Int?): String {
        // Only StringIndexOutOfBoundsException is caught; input that is too short, such as "#FFF",
        // fails in substring and yields opaque white "#FFFFFFFF".
        try {
            // Keeps the first six characters after an optional '#', so "#0EA3AC" and "0EA3AC" both
            // give "0EA3AC".
            var hex:String = if( colorHex.startsWith("#") ){
                colorHex.substring(1, 7)
            } else {
                colorHex.substring(0, 6)
            }
            // The alpha byte is percent × 255 rounded, so 80 gives 204 = 0xCC and "#CC0EA3AC";
            // null or a percent that is not a listed multiple of 5 (such as 42) falls to the
            // default 0x80, which is 50 percent.
            return when (percent) {
                100 -> "#FF$hex"
                95 -> "#F2$hex"
                90 -> "#E6$hex"
                85 -> "#D9$hex"
                80 -> "#CC$hex"
                75 -> "#BF$hex"
                70 -> "#B3$hex"
                65 -> "#A6$hex"
                60 -> "#99$hex"
                55 -> "#8C$hex"
                50 -> "#80$hex"
                45 -> "#73$hex"
                40 -> "#66$hex"
                35 -> "#59$hex"
                30 -> "#4D$hex"
                25 -> "#40$hex"
                20 -> "#33$hex"
                15 -> "#26$hex"
                10 -> "#1A$hex"
                5 -> "#0D$hex"
                0 -> "#00$hex"
                else -> "#80$hex"
            }
        } catch( e: StringIndexOutOfBoundsException ){
            e.printStackTrace()
            return "#FFFFFFFF"
        }
    }
}
