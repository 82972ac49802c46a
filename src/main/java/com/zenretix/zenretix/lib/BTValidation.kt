/*
 * Stateless checks on input strings, each returning a Boolean from a regex, a length test or a
 * date round trip.
 */
package com.zenretix.zenretix.lib

import android.util.Patterns
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object BTValidation {
    fun isValidEmail(value: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(value).matches()
    }

    fun isValidPhoneNumber(value: String): Boolean {
        // Only the length is tested, exactly 17 characters; the content is not inspected.
        return value.length == 17
    }

    fun isPhoneNumberValid(number: String): Boolean {
        return Patterns.PHONE.matcher(number).matches()
    }


    fun isValidMinValue(value: String, minValue: Int?): Boolean {
        // An empty value fails before minValue is read; a null minValue throws through !! when
        // value is non-empty.
        return if (value.isNotEmpty()) if (value.length >= minValue!!) true else false else false
    }


    fun isValidRegex(value: String, regex: String): Boolean {
        return Regex(regex).matches(value)
    }

    fun isAlphaNumeric(value: String): Boolean {
        // Needs at least one digit and one ASCII letter anywhere; other characters are allowed, so
        // "a1!" passes.
        return Regex(".*\\d+.*").matches(value) && Regex(".*[a-zA-Z]+.*").matches(value)
    }


    fun isValidUSZipCode(value: String): Boolean {
        val reg = Regex("^\\d{5}(-\\d{4})?$")
        return reg.matches(value)
    }

    // Validates a street address like "123 Main St".
    fun isValidAddress(value: String): Boolean {
        val reg = Regex("\\d{1,5}\\s.{2,100}")
        return reg.matches(value)
    }

    fun isDateValid(dateString: String, pattern: String): Boolean {

        try {
            //set the format to sdf
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            //parse the date
            val date = sdf.parse(dateString)!!
            //if not valid, it will throw ParseException
            val newString = sdf.format(date)
            // The format-and-compare step rejects input that lenient parsing accepts but that
            // formats back differently, such as an unpadded day under a dd pattern; only
            // ParseException is caught.
            return newString == dateString
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return false
    }

    // checks whether a given phone number is a US phone number
    fun isValidUSPhoneNumber(value: String): Boolean {
        var num = value
        // remove leading '+' if there is
        if (num.startsWith("+")) num = num.substring(1)
        // Example: "+1 (555) 123-4567" loses its "+", then "1 " matches the optional country code,
        // "(555)" the area code, and " " and "-" the separators.
        return Regex("^(1\\s?)?((\\([0-9]{3}\\))|[0-9]{3})[\\s\\-]?[0-9]{3}[\\s\\-]?[0-9]{4}$").matches(num)
    }
}
