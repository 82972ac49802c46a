/*
 * Gathers stateless helpers used across the app's screens: it loads bundled fonts, converts dp and
 * sp to pixels, styles status bars and progress bars, swaps fragments and shows or hides the soft
 * keyboard. It also formats currency, points, dates and phone numbers, builds avatar initials, and
 * encodes, scales or rounds bitmaps. The object has no fields, so nothing is cached between calls
 * and no call depends on another having run first. Some helpers lean on each other: the
 * context-based highlight uses the bold font loader, and the initials-plus-names overload falls
 * back to the two-name overload. Many of the UI helpers catch exceptions and only print the stack
 * trace, so a failure leaves the view as it was instead of crashing.
 */
package com.zenretix.zenretix.lib

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTUserAvatar
import com.zenretix.sdk.api.friends.BTFriendData
import com.zenretix.sdk.lib.BTLog
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.io.ByteArrayOutputStream
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object BTUtils {

    /**
     * Each font helper reads its .otf from the assets folder on every call and returns a new
     * Typeface. Callers that apply a font to many views should keep the result rather than call
     * again per view.
     */
    fun fontSFProBold(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/SF-Pro-Text-Bold.otf")
    }

    fun fontSFProLight(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/SF-Pro-Text-Light.otf")
    }

    fun fontSFProMedium(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/SF-Pro-Text-Medium.otf")
    }

    fun fontSFProRegular(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/SF-Pro-Text-Regular.otf")
    }

    fun fontRoundBold(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/GothamRndBold.otf")
    }

    fun fontRoundBook(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/GothamRndBook.otf")
    }

    fun fontRoundMedium(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/GothamRoundedMedium.otf")
    }

    fun fontRoundLight(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/GothamRndLight.otf")
    }

    fun fontRoundBoldItalic(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/GothamRnd-BoldIta.otf")
    }

    fun fontRoundBookItalic(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/GothamRnd-BookIta.otf")
    }

    fun fontRoundMediumItalic(context: Context): Typeface {
        return Typeface.createFromAsset(
            context.assets,
            "fonts/GothamRoundedMediumItalic.otf"
        )
    }

    /**
     * Converts with the context's display density, then truncates toward zero. For example, 10dp
     * at density 2.625 gives 26.25, which becomes 26.
     */
    fun dpToPx(context: Context, value: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), displayMetrics)
            .toInt()
    }

    /**
     * The Float overload keeps the fraction, so 10dp at density 2.625 stays 26.25, for drawing
     * code that needs sub-pixel values.
     */
    fun dpToPx(context: Context, value: Float): Float {
        val displayMetrics = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics)
    }

    /**
     * Uses the sp unit, so the result also follows the user's font-size setting, not only the
     * screen density. The result is truncated like the Int dp overload.
     */
    fun spToPx(context: Context, value: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value.toFloat(), displayMetrics)
            .toInt()
    }

    /**
     * Uses the system resources rather than a context, and divides by densityDpi/160 before
     * rounding. For example, 300px at 480dpi is 300 / 3 = 100.
     */
    fun pxToDp(px: Int): Int {
        return Math.round(px / (Resources.getSystem().displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
    }

    /**
     * Bolds only the first occurrence of highlightString, using the SF Pro bold font. The
     * substring must occur in value, because the span range is built from indexOf.
     */
    fun highlightPartOfString(
        context: Context,
        value: String,
        highlightString: String
    ): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(value)
        // Both span ends come from the same indexOf call, so with value "Pay Ann now" and
        // highlight "Ann" the span covers indices 4 to 7.
        spannableStringBuilder.setSpan(
            BTTypefaceSpan(BTUtils.fontSFProBold(context)), value.indexOf(
                highlightString
            ),
            value.indexOf(highlightString) + highlightString.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * Works like the context overload, but the caller supplies the typeface. The same rule
     * applies: the highlight must be present in value.
     */
    fun highlightPartOfString(
        value: String,
        highlightString: String,
        typeFace: Typeface
    ): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(value)
        spannableStringBuilder.setSpan(
            BTTypefaceSpan(typeFace),
            value.indexOf(highlightString),
            value.indexOf(highlightString) + highlightString.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * Only acts on API 23 and up, where the light status-bar flag exists. On older devices the bar
     * is left untouched.
     */
    fun setStatusBarTheme(activity: AppCompatActivity, light: Boolean) {
        try {
            if (SDK_INT >= 23) {
                if (light) {
                    // Changing color
                    activity.window.statusBarColor =
                        ContextCompat.getColor(activity, R.color.white)

                    //Changing status bar text color w/ dark letters
                    activity.window
                        .decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    // Setting systemUiVisibility to 0 clears every system UI flag on the decor
                    // view, not just the light-status flag, so the icons turn light on the purple
                    // bar.
                    activity.window.statusBarColor =
                        ContextCompat.getColor(activity, R.color.purple)
                    activity.window
                        .decorView.systemUiVisibility = 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors setStatusBarTheme for a Dialog's own window. A dialog without a window fails at the
     * non-null assertion, and the catch below absorbs that failure.
     */
    fun setDialogStatusBarTheme(dialog: Dialog, light: Boolean) {
        try {
            if (SDK_INT >= 23) {
                if (light) {
                    // Changing color
                    dialog.window!!.statusBarColor =
                        ContextCompat.getColor(dialog.context, R.color.white)

                    //Changing status bar text color w/ dark letters
                    dialog.window!!
                        .decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    dialog.window!!.statusBarColor =
                        ContextCompat.getColor(dialog.context, R.color.purple)
                    dialog.window!!
                        .decorView.systemUiVisibility = 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces whatever is in the container frameId without recording a back-stack entry, so Back
     * does not return to the previous fragment.
     */
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, frameId: Int) {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(frameId, fragment)
        transaction.disallowAddToBackStack()
        transaction.commit()
    }

    /**
     * Adds the replacement to the back stack under tag, so Back undoes it. The same tag lets
     * getFragment find the fragment later.
     */
    fun replaceFragmentWithTag(fragmentManager: FragmentManager, fragment: Fragment, frameId: Int, tag: String) {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(frameId, fragment, tag)
        transaction.addToBackStack(tag)
        // commit only schedules the transaction, so a getFragment lookup made straight after this
        // call may not see the new fragment yet.
        transaction.commit()
    }

    /**
     * If a fragment tagged with this tag exists, return its instance.
     * Otherwise, return null.
     */
    fun getFragment(fragmentManager: FragmentManager, tag: String): Fragment? {
        return fragmentManager.findFragmentByTag(tag)
    }

    /**
     * The keyboard is requested only if the field actually takes focus. SHOW_IMPLICIT marks the
     * request as not explicitly made by the user.
     */
    fun showSoftKeyboard(context: Context, editText: EditText) {
        try {
            if (editText.requestFocus()) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideSoftKeyboard(activity: AppCompatActivity) {
        try {
            // Uses the window token of whichever view currently has focus in the activity.
            // HIDE_NOT_ALWAYS lets the system keep a keyboard that the user opened explicitly.
            val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                activity.currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the keyboard through the given field's window token, so it works even when the field
     * is not the activity's focused view.
     */
    fun hideSoftKeyboard(context: Context, editText: EditText) {
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Skips empty adapters. Posting the selection lets it run after the list's pending layout, so
     * the jump to the first row past the header is not overridden.
     */
    fun scrollListViewToTop(listView: ListView, adapter: BaseAdapter) {
        try {
            if (adapter.count != 0) {
                listView.post { listView.setSelectionAfterHeaderView() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * set auto capitalization of each word in the string
     */
    fun setAutoCapitalizeListener(mStart: Int, s: Editable, editText: EditText) {
        // Only the word after the last space is capitalized. For example, "john smith" becomes
        // "john Smith", and "john " is left as it is.
        var mString = s.toString()
        if (mString.isNotEmpty()) {
            // A single character, or text with no space, takes the else branch, which uppercases
            // the first character of the whole string.
            if (mString.length > 1 && mString.contains(" ")) {
                val firstPart = mString.substring(0, mString.lastIndexOf(" ") + 1)
                // The first part reaching the full length means the text ends in a space, so there
                // is no last word to capitalize yet.
                if (firstPart.length == mString.length) {
                    mString = firstPart
                } else {
                    val secondPart = mString.substring(mString.lastIndexOf(" ") + 1)
                        .substring(0, 1).uppercase(Locale.getDefault()) +
                            mString.substring(mString.lastIndexOf(" ") + 1).substring(1)
                    mString = firstPart + secondPart
                }
            } else {
                mString = mString.substring(0, 1).uppercase(Locale.getDefault()) + mString.substring(
                    1
                )
            }
        }

        // setText is skipped when the text is already correct. This keeps a caller's own text
        // watcher from being fired again in a loop.
        if (mString != editText.text.toString()) {
            // This one-shot watcher is registered before setText so that it sees that change. It
            // restores the cursor to mStart and then removes itself, so later typing is
            // unaffected.
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s1: Editable) {
                    editText.setSelection(mStart)
                    editText.removeTextChangedListener(this)
                }
            })
            // Replacing the whole text moves the cursor, which is why the watcher above puts it
            // back at mStart.
            editText.setText(mString)
        }
    }

    /**
     * Uppercases only the very first character, using the same one-shot watcher and cursor restore
     * as setAutoCapitalizeListener.
     */
    fun setAutoCapitalizeFirstLetterListener(mStart: Int, s: Editable, editText: EditText) {
        var mString = s.toString()
        if (mString.isNotEmpty()) {
            mString = mString.substring(0, 1).uppercase(Locale.getDefault()) +
                    mString.substring(1)
        }
        if (mString != editText.text.toString()) {
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s1: Editable) {
                    editText.setSelection(mStart)
                    editText.removeTextChangedListener(this)
                }
            })
            editText.setText(mString)
        }
    }

    /**
     * Initials are the uppercased first letters of the first and last names. For example, "ada"
     * and "lovelace" give "AL". If only one name is present, its letter is used alone. If both are
     * empty, the initials are empty. The default avatar colour is used.
     */
    fun setAvatarInitials(friend: BTFriendData, avatar: BTUserAvatar, fontSize: Int = 16) {
        if (friend.first_name.isEmpty()) {
            if (friend.last_name.isNotEmpty()) {
                avatar.setInitials(
                    friend.last_name.substring(0, 1).uppercase(Locale.getDefault()),
                    fontSize,
                    BTColor.grayLightestColor(),
                    BTColor.defaultProfileAvatarColor()
                )
            } else {
                avatar.setInitials(
                    "",
                    fontSize,
                    BTColor.grayLightestColor(),
                    BTColor.defaultProfileAvatarColor()
                )
            }
        } else {
            if (friend.last_name.isNotEmpty()) {
                avatar.setInitials(
                    friend.first_name.substring(0, 1).uppercase(Locale.getDefault()) +
                            friend.last_name.substring(0, 1).uppercase(Locale.getDefault()),
                    fontSize,
                    BTColor.grayLightestColor(),
                    BTColor.defaultProfileAvatarColor()
                )
            } else {
                avatar.setInitials(
                    friend.first_name.substring(0, 1).uppercase(Locale.getDefault()),
                    fontSize,
                    BTColor.grayLightestColor(),
                    BTColor.defaultProfileAvatarColor()
                )
            }
        }
    }

    /**
     * Same name rules as the overload above, but the caller's color, which may be null, is passed
     * wherever the default avatar colour would go.
     */
    fun setAvatarInitials(
        friend: BTFriendData,
        avatar: BTUserAvatar,
        color: Int?,
        fontSize: Int = 16
    ) {
        if (friend.first_name.isEmpty()) {
            if (friend.last_name.isNotEmpty()) {
                avatar.setInitials(
                    friend.last_name.substring(0, 1).uppercase(Locale.getDefault()),
                    fontSize,
                    BTColor.grayLightestColor(),
                    color
                )
            } else {
                avatar.setInitials(
                    "",
                    fontSize,
                    BTColor.grayLightestColor(),
                    color
                )
            }
        } else {
            if (friend.last_name.isNotEmpty()) {
                avatar.setInitials(
                    friend.first_name.substring(0, 1).uppercase(Locale.getDefault()) +
                            friend.last_name.substring(0, 1).uppercase(Locale.getDefault()),
                    fontSize,
                    BTColor.grayLightestColor(),
                    color
                )
            } else {
                avatar.setInitials(
                    friend.first_name.substring(0, 1).uppercase(Locale.getDefault()),
                    fontSize,
                    BTColor.grayLightestColor(),
                    color
                )
            }
        }
    }

    /**
     * Same rules as the BTFriendData overload, but the names are passed directly, so callers
     * without a friend object can use it.
     */
    fun setAvatarInitials(
        first_name: String,
        last_name: String,
        avatar: BTUserAvatar,
        fontSize: Int = 16
    ) {
        if (first_name.isEmpty()) {
            if (last_name.isNotEmpty()) {
                avatar.setInitials(
                    last_name.substring(0, 1).uppercase(Locale.getDefault()),
                    fontSize,
                    BTColor.grayLightestColor(),
                    BTColor.defaultProfileAvatarColor()
                )
            } else {
                avatar.setInitials(
                    "",
                    fontSize,
                    BTColor.grayLightestColor(),
                    BTColor.defaultProfileAvatarColor()
                )
            }
        } else {
            if (last_name.isNotEmpty()) {
                avatar.setInitials(
                    first_name.substring(0, 1).uppercase(Locale.getDefault()) +
                            last_name.substring(0, 1).uppercase(Locale.getDefault()),
                    fontSize,
                    BTColor.grayLightestColor(),
                    BTColor.defaultProfileAvatarColor()
                )
            } else {
                avatar.setInitials(
                    first_name.substring(0, 1).uppercase(Locale.getDefault()),
                    fontSize,
                    BTColor.grayLightestColor(),
                    BTColor.defaultProfileAvatarColor()
                )
            }
        }
    }

    /**
     * Non-empty initials are shown as given. Otherwise they are derived from the names by the
     * two-name overload, so both paths render alike.
     */
    fun setAvatarInitials(
        initials: String,
        first_name: String,
        last_name: String,
        avatar: BTUserAvatar,
        fontSize: Int = 16
    ) {
        if (initials.isNotEmpty()) {
            avatar.setInitials(
                initials,
                fontSize,
                BTColor.grayLightestColor(),
                BTColor.defaultProfileAvatarColor()
            )
        } else {
            setAvatarInitials(first_name, last_name, avatar, fontSize)
        }
    }

    /**
     * Formats as whole US dollars. Setting the maximum fraction digits to 0 also drops the
     * minimum, so 1234.56 becomes "$1,235".
     */
    fun formatAmount(amountFloat: Float?): String {
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        format.currency = Currency.getInstance("USD")
        format.maximumFractionDigits = 0
        return format.format(amountFloat)
    }

    /**
     * Keeps cents, so 1234.5 becomes "$1,234.50" in US format.
     */
    fun formatAmountWithDecimal(amountFloat: Float?): String {
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        format.currency = Currency.getInstance("USD")
        format.maximumFractionDigits = 2
        return format.format(amountFloat)
    }

    fun hasSmallestScreenSupported(context: Context): Boolean {
        val mHeightPixels = context.resources.displayMetrics.heightPixels
        // Judges only by pixel height. A 480x854 screen counts as smallest, and 720x1280 does not.
        return mHeightPixels <= 854
    }

    fun hasSmallScreen(context: Context): Boolean? {
        val metrics: DisplayMetrics = context.resources.displayMetrics
        // Returns false only for the four densities listed. Every other density, including
        // unlisted high ones, counts as small, and null is never returned.
        return when (metrics.densityDpi) {
            DisplayMetrics.DENSITY_440, DisplayMetrics.DENSITY_450, DisplayMetrics.DENSITY_560, DisplayMetrics.DENSITY_600 -> {
                false
            }
            else -> {
                true
            }

        }
    }

    fun hasLowerScreenResolution(context: Context): Boolean {
        val metrics: DisplayMetrics = context.resources.displayMetrics
        // True only when the density exactly matches one of the listed buckets. Any density
        // between or outside them returns false.
        return if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
            || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
            || metrics.densityDpi == DisplayMetrics.DENSITY_260
            || metrics.densityDpi == DisplayMetrics.DENSITY_280
            || metrics.densityDpi == DisplayMetrics.DENSITY_300
            || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH
            || metrics.densityDpi == DisplayMetrics.DENSITY_340
            || metrics.densityDpi == DisplayMetrics.DENSITY_360
            || metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH
            || metrics.densityDpi == DisplayMetrics.DENSITY_XXXHIGH
        ) {
            true
        } else {
            false
        }
    }

    /**
     * Encodes the bitmap as Base64 PNG text. Plain exceptions leave the result null, and running
     * out of memory triggers one retry.
     */
    fun getEncoded64ImageStringFromBitmap(bitmap: Bitmap): String? {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val byteArrayImage = baos.toByteArray()
        var encodedImage: String? = null
        try {
            // Requests a garbage collection just before the Base64 step, which holds both the PNG
            // bytes and the encoded text in memory at once.
            System.gc()
            encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } catch (oom: OutOfMemoryError) {
            // Retry with a lower quality setting
            val baos1 = ByteArrayOutputStream()
            // On OutOfMemoryError the bitmap is compressed again with quality 50 and that result
            // is encoded. A second failure here is not caught.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos1)
            val b = baos1.toByteArray()
            encodedImage = Base64.encodeToString(b, Base64.DEFAULT)
            println("encode base64 string: out of memory catched")
        }
        return encodedImage
    }

    // To scroll to a position
    fun scrollToPosition(mRecyclerView: RecyclerView?, position: Int) {
        if (mRecyclerView != null) {
            // Handler() binds to the calling thread's Looper, so this must be called from a Looper
            // thread such as the main thread. The scroll runs after pending work there.
            Handler().post {
                mRecyclerView.scrollToPosition(position)
                // For position 0, the list is also pinned with zero offset so the first row's top
                // edge is flush. This needs a LinearLayoutManager, or the cast fails.
                if (position == 0) {
                    val manager: LinearLayoutManager =
                        mRecyclerView.layoutManager as LinearLayoutManager
                    manager.scrollToPositionWithOffset(0, 0)
                }
            }
        }
    }

    /**
     * Returns the lossless PNG bytes of the bitmap, with no Base64 step, unlike
     * getEncoded64ImageStringFromBitmap.
     */
    fun bitmapToByte(bitmap: Bitmap): ByteArray {
        val ba = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, ba)
        return ba.toByteArray()
    }

    /**
     * Scales to exactly width by height, so the aspect ratio changes unless the caller keeps it.
     * Filtering smooths the result.
     */
    fun getResizedBitmap(largeBitmap: Bitmap, width: Int, height: Int): Bitmap {
        return Bitmap.createScaledBitmap(largeBitmap, width, height, true)
    }

    /**
     * The timestamp is in seconds and must not be null. The result is the full month name and day
     * in the default locale and time zone, such as "March 05".
     */
    fun formatUserDate(timestamp: Long?): String {
        val date = Date(timestamp!! * 1000) // *1000 is to convert seconds to milliseconds
        val sdf =
            java.text.SimpleDateFormat("MMMM dd", Locale.getDefault()) // the format of your date
        return sdf.format(date)
    }

    /**
     * Same as formatUserDate, with the year appended, such as "March 05, 2021".
     */
    fun formatUserDateYear(timestamp: Long?): String {
        val date = Date(timestamp!! * 1000) // *1000 is to convert seconds to milliseconds
        val sdf =
            java.text.SimpleDateFormat(
                "MMMM dd, yyyy",
                Locale.getDefault()
            ) // the format of your date
        return sdf.format(date)
    }

    /**
     * Twelve-hour time with AM/PM and the default time zone's short name, such as "Mar 05, 02:30
     * PM" followed by the zone.
     */
    fun formatUserDateTime(timestamp: Long?): String {
        val date = Date(timestamp!! * 1000) // *1000 is to convert seconds to milliseconds
        val sdf =
            java.text.SimpleDateFormat(
                "MMM dd, hh:mm a z",
                Locale.getDefault()
            ) // the format of your date
        return sdf.format(date)
    }


    /**
     * Non-null variant that only converts seconds to a Date, with no formatting.
     */
    fun timestampToDate(timestamp: Long): Date {
        return Date(timestamp * 1000)
    }

    /**
     * Scans the array for the first object whose "code" equals key and returns that object's key2
     * string. Elements that are not objects are skipped.
     */
    fun getStringValueForKeyPairInArray(key: String, key2: String, jsonArray: JSONArray): String? {
        val length: Int = jsonArray.length()
        for (i in 0 until length) {
            // A JSONException, such as an object without "code", or a match without key2, is
            // printed and the scan moves on to the next element. Null means nothing matched.
            try {
                if (jsonArray.get(i) is JSONObject) {
                    val innerArray = jsonArray.get(i) as JSONObject
                    BTLog.printDebug(i.toString() + " " + innerArray.getString("code"))
                    if (innerArray.getString("code") == key) {
                        return innerArray.getString(key2)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun adjustImageAspectAndSetImage(imageView: ImageView, bitmapResource: Bitmap?) {
        // Fills the view's current width and sets the height to keep the bitmap's ratio. A 400x300
        // bitmap in a 1080px-wide view gets height 300*1080/400 = 810.
        if (bitmapResource != null && bitmapResource.width != 0 && bitmapResource.height != 0) {
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            val imageParams = imageView.layoutParams
            // This uses the measured width, so a view that has not been laid out yet has width 0,
            // and both dimensions become 0.
            val imageViewWidth = imageView.width
            val imageViewHeight = bitmapResource.height * imageViewWidth / bitmapResource.width
            imageParams.width = imageViewWidth
            imageParams.height = imageViewHeight
            imageView.layoutParams = imageParams
            imageView.setImageBitmap(bitmapResource)
        }
    }

    fun formatPhoneNumber(number: String): String {
        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            // Drops '#' characters and parses with US as the default region. For example,
            // "6502530000" formats nationally as "(650) 253-0000".
            val numberProto = phoneUtil.parse(number.replace("#", ""), "US")
            // Get the parsed number as a national format
            return phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
        } catch (e: NumberParseException) {
            e.printStackTrace()
        }
        // Unparseable input is returned unchanged, including any '#' characters.
        return number
    }

    fun formatPoints(points: Float?): String {
        var formattedPoint = ""
        try {
            // Rounds to a whole number with US thousands separators, so 12345.6 becomes "12,346".
            formattedPoint = String.format(Locale.US, "%,.0f", points)
        } catch (e: Exception) {
            e.printStackTrace()
            // If formatting fails, the value is truncated instead of rounded and has no
            // separators, so 12345.6 becomes "12345".
            formattedPoint = points!!.toInt().toString()
        }
        return formattedPoint
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with rounded corners. The corners outside
     * the radius become transparent, and cornerRadius must not be null.
     */
    fun getRoundedCornerBitmap(bitmap: Bitmap, cornerRadius: Float?): Bitmap {
        val output = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val color = -0xbdbdbe
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val roundPx = cornerRadius!!
        paint.isAntiAlias = true
        // Starts from a fully transparent canvas, so only the rounded rectangle drawn next has any
        // alpha.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        // SRC_IN keeps the source bitmap only where the rounded rectangle already has alpha. The
        // rectangle's paint colour therefore never shows, and the bitmap keeps its own colours.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * Tints the indeterminate drawable purple. The method is chosen by API level, because
     * BlendModeColorFilter exists only from Q and the PorterDuff overload of setColorFilter is
     * deprecated there.
     */
    fun setProgressBarColor(context: Context, progressBar: ProgressBar) {
        try {
            if (SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop the drawable is wrapped and mutated, so the tint does not spread
                // to other users of the same drawable, and then unwrapped back onto the bar.
                val wrappedDrawable =
                    DrawableCompat.wrap(progressBar.indeterminateDrawable)
                DrawableCompat.setTint(
                    wrappedDrawable.mutate(),
                    ContextCompat.getColor(context, R.color.purple)
                )
                progressBar.indeterminateDrawable = DrawableCompat.unwrap(wrappedDrawable)
            } else if (SDK_INT >= Build.VERSION_CODES.Q) {
                progressBar
                    .indeterminateDrawable
                    .colorFilter = BlendModeColorFilter(
                    ContextCompat.getColor(context, R.color.purple),
                    BlendMode.SRC_ATOP
                )
            } else {
                progressBar
                    .indeterminateDrawable
                    .setColorFilter(
                        ContextCompat.getColor(context, R.color.purple),
                        PorterDuff.Mode.SRC_IN
                    )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds up the heights of every cutout rectangle, so a top notch and a bottom cutout both
     * count. Below API P, or with no cutout, it returns 0 and never null.
     */
    fun getCutoutHeight(activity: Activity): Int? {
        val view: View = activity.window.decorView
        var cutoutHeight = 0
        if (SDK_INT >= Build.VERSION_CODES.M) {
            val insets = view.rootWindowInsets
            if (SDK_INT >= Build.VERSION_CODES.P) {
                val cutout = insets.displayCutout
                if (cutout != null) {
                    val rectList = cutout.boundingRects
                    for (rect in rectList) {
                        cutoutHeight += rect.height()
                    }
                }
            }
        }
        return cutoutHeight
    }

    /**
     * Counts only rectangles that touch the top edge. With rectangles spanning 0–80 and 2300–2400,
     * the result is 80.
     */
    fun getTopCutoutHeight(activity: Activity): Int? {
        val view: View = activity.window.decorView
        var cutoutHeight = 0
        if (SDK_INT >= Build.VERSION_CODES.M) {
            val insets = view.rootWindowInsets
            if (SDK_INT >= Build.VERSION_CODES.P) {
                val cutout = insets.displayCutout
                if (cutout != null) {
                    val rectList = cutout.boundingRects
                    for (rect in rectList) {
                        if (rect.top == 0) {
                            cutoutHeight += rect.bottom - rect.top
                        }
                    }
                }
            }
        }
        return cutoutHeight
    }

    /**
     * check if string contains the given number of digits, returns true if it does
     */
    fun containsNumbers(value: String?, number: Int?): Boolean {
        if (value != null && value.isNotEmpty()) {
            var count = 0
            for (chars in value.toCharArray()) {
                if (Character.isDigit(chars)) {
                    ++count
                    if (number != null && count == number) {
                        return true
                    }
                }
            }
        }
        return false
    }


    /**
     * Resolves the theme's actionBarSize attribute to pixels, giving 0 if it is not set. The
     * TypedArray is recycled, because it is a pooled resource.
     */
    fun getActionBarSize(context: Context): Int {
        val abs = context.theme.obtainStyledAttributes(
            intArrayOf(
            android.R.attr.actionBarSize)
        )
        val s = abs.getDimension(
            0,
            0F
        ).toInt()
        abs.recycle()
        return s
    }


    /**
     * value is a percentage. For example, 75 becomes 0.75, the 0–1 range that the window's
     * screenBrightness expects. It applies only to this activity's window.
     */
    fun setScreenBrightness(activity: AppCompatActivity, value: Float) {
        val lp = activity.window.attributes

        // set screen brightness
        lp.screenBrightness = value / 100
        activity.window.attributes = lp
    }

    /**
     * Parses strings such as "2021-03-05 14:30" in the default locale and time zone. Any other
     * layout prints the error and returns null.
     */
    fun dateStringToDate(dateString: String): Date? {
        val dfDate = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        var date: Date? = null
        try {
            date = dfDate.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

    /**
     * Method to format the birthday for request
     */
    fun formatBirthdayRequest(dateString: String, inputFormat: String): String {
        val oldDateIn = SimpleDateFormat(inputFormat, Locale.getDefault())
        val newDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            // reformat the date
            return newDate.format(oldDateIn.parse(dateString)!!)
        } catch (e: ParseException) {
        }
        return ""
    }

    @Suppress("DEPRECATION")
    fun stringWithHtml(str: String): Spannable {
        // Newlines become <br> first, because HTML parsing collapses plain line breaks. API 24 and
        // up uses the flag-taking overload, and older devices use the deprecated one.
        return if (SDK_INT >= 24) {
            Html.fromHtml(str.replace("\n", "<br>"),  Html.FROM_HTML_MODE_LEGACY) as Spannable
        } else {
            Html.fromHtml(str.replace("\n", "<br>")) as Spannable
        }
    }


}
