/*
 * Provides an underlined text-entry widget that inflates one layout holding a title, a plain
 * EditText and a MaskEditText, a clear button, a password toggle, an underline, and helper and
 * error labels. The entry type chosen in XML picks which of the two edit fields is live, and every
 * later call reaches that field through getEditText(). The constructors read XML attributes into
 * private fields first, and initView() then calls refreshViews(), which turns those fields into
 * input types, filters, listeners and colors. At run time the text watchers and the focus listener
 * keep the title, the clear and password buttons, the colors and the validation state in step with
 * the text. The validation state is kept in isFieldValid.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.santalu.maskedittext.MaskEditText
import com.transitionseverywhere.Slide
import com.transitionseverywhere.TransitionManager
import java.text.NumberFormat
import java.util.Locale

class BTUnderlinedTextEntryControl : BTComponent {
    companion object {
        /**
         * Accepted values of the entry-type attribute; refreshViews() and
         * setOnFocusChangeValidation() compare textEntryType against these strings, and any other
         * string falls back to plain text input.
         */
        const val TEXT_ENTRY_TYPE_TEXT = "text"
        const val TEXT_ENTRY_TYPE_AMOUNT = "amount"
        const val TEXT_ENTRY_TYPE_BIRTHDAY = "birthday"
        const val TEXT_ENTRY_TYPE_PHONE = "phone"
        const val TEXT_ENTRY_TYPE_EMAIL = "email"
        const val TEXT_ENTRY_TYPE_NUMBER = "number"
        const val TEXT_ENTRY_TYPE_PASSWORD = "password"
        const val TEXT_ENTRY_TYPE_DECIMAL = "decimal"
    }

    ///
    /// Public Properties
    ///

    interface OnFocusEventListener {
        /**
         * Called after the widget's own focus handling has finished, so isFieldValid already
         * reflects the validation done on blur.
         */
        fun onFocusChange(v: View, hasFocus: Boolean)
    }

    ///
    /// Private Variables
    ///

    private var titleText: String = ""
    private var hintText: String = ""
    private var helperText: String = ""
    private var errorText: String = ""
    private var textEntryType = TEXT_ENTRY_TYPE_TEXT
    /**
     * Tracks the password toggle; it starts false, so a password field first shows its text
     * masked.
     */
    private var passwordShown = false
    /**
     * When true, the title is kept INVISIBLE rather than GONE while the field is empty, so the row
     * keeps its height and the title can slide in without shifting the layout.
     */
    private var isTitleHiddenIfEmpty = false
    private var hasNoTitle: Boolean? = false
    private var hasNoHelper = false
    /**
     * Read from XML; a value above 0 turns on the minimum-value check on blur, but only when the
     * type is not phone or email and no regex is set.
     */
    private var minValue = 0
    /**
     * Despite its name, a value above 0 becomes a maximum character count through
     * setEditTextMaxLength(); phone fields ignore it.
     */
    private var maxValue = 0
    private var regexValue: String = ""
    private var isActionDone: Boolean = false
    private var isInverted: Boolean? = false
    ///
    /// Views
    ///

    private lateinit var animationContainerView: LinearLayout

    /**
     * Public for reading, but only initView() assigns it; the same holds for the other views
     * exposed with private setters.
     */
    lateinit var titleTextView: TextView
        private set
    lateinit var lineView: View
        private set
    lateinit var helperTextView: TextView
        private set
    lateinit var errorTextView: TextView
        private set
    /**
     * Only one of componentEdiText and componentMaskEdiText is visible; getEditText() chooses
     * between them by textEntryType.
     */
    private lateinit var componentEdiText: EditText
    private lateinit var componentMaskEdiText: MaskEditText
    lateinit var clearButton: Button
        private set
    private lateinit var showPasswordButton: Button

    ///
    /// Event Listeners
    ///

    var isFieldValid = false
    /**
     * Optional outside observer; it is set through setFocusEventListener() and is not cleared
     * anywhere in this class.
     */
    private var focusEventListener: OnFocusEventListener? = null
    /**
     * Setting empty text runs the text watchers, which hide the clear button and, if hide-if-empty
     * is on, the title; the title visibility is then set here directly as well.
     */
    private val clearButtonClickListener = View.OnClickListener {
        getEditText().setText("")

        getEditText().requestFocus()
        if (!hasNoTitle!!) {
            titleTextView.visibility = if (isTitleHiddenIfEmpty) View.INVISIBLE else View.VISIBLE
        }
    }
    /**
     * Each tap swaps between the masked and the visible input type and the matching eye icon. The
     * typeface is set again after each input type change, and the cursor is moved back to the end
     * of the text.
     */
    private val showPasswordButtonClickListener = View.OnClickListener {
        if (passwordShown) {
            passwordShown = false
            showPasswordButton.setBackgroundResource(if (!isInverted!!) R.drawable.icon_show_password_medium_gray else R.drawable.icon_show_password)

            getEditText().inputType = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD
            getEditText().typeface = BTUtils.fontSFProMedium(context)
            getEditText().setSelection(getEditText().text.length)
        } else {
            passwordShown = true
            showPasswordButton.setBackgroundResource(if (!isInverted!!) R.drawable.icon_hide_password_medium_gray else R.drawable.icon_hide_password)

            getEditText().inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            getEditText().typeface = BTUtils.fontSFProMedium(context)
            getEditText().setSelection(getEditText().text.length)
        }
    }
    /**
     * Attached only when isActionDone is true. Because the event is not checked, the listener
     * consumes both the down and the up event of Enter; on each it hides the keyboard and drops
     * focus. Focusable-in-touch-mode is set afterwards so that a later tap can focus the field
     * again.
     */
    private val keyboardActionDoneListener = View.OnKeyListener { _, keyCode, _ ->
        kotlin.run {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                val imm: InputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(getEditText().windowToken, 0)
                getEditText().clearFocus()
                getEditText().isFocusableInTouchMode = true
                return@OnKeyListener true
            }

            return@OnKeyListener false
        }
    }
    /**
     * Attached to the live field in every mode. charSeq only stores the last text seen before a
     * change and is not read here.
     */
    private val defaultTextWatcher = object : TextWatcher {
        var charSeq: CharSequence? = null
        override fun afterTextChanged(s: Editable?) {
            setTitleHiddenIfEmptyAfterTextChanged()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            charSeq = s
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            setClearButtonOnTextChanged(s)
        }
    }
    /**
     * Runs the focus steps in a fixed order: text size, colors, buttons, and blur validation. The
     * outside listener is told last, so it sees the updated isFieldValid and the updated labels.
     */
    private val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        run {
            setDefaultOnFocusChangeActions(hasFocus)
            setInvertedOnFocusChange(hasFocus)
            setClearButtonOnFocusChange(hasFocus)
            setOnFocusChangeValidation(hasFocus)

            if (this.focusEventListener != null) {
                focusEventListener?.onFocusChange(v, hasFocus)
            }
        }
    }
    /**
     * Formats typed digits as US currency, treating them as cents. For example, typing 1 gives
     * "$0.01", and then typing 5 turns "$0.015" into the digits 0015, which is 15 cents, shown as
     * "$0.15".
     */
    private val amountTextWatcher = object : TextWatcher {
        // Last text this watcher wrote; comparing against it stops the watcher from reformatting
        // its own output.
        var current = ""

        override fun afterTextChanged(p0: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // Empty text is skipped, so deleting everything leaves the field blank instead of showing
        // "$0.00".
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.toString() != current && s.isNotEmpty()) {
                // Detached while setText runs, because setText would otherwise call this watcher
                // again and loop without end.
                getEditText().removeTextChangedListener(this)

                // Strips the dollar sign, commas and the decimal point so that only digits remain;
                // for example, "$1,234.5" becomes "12345".
                var cleanString: String = (s.toString().replace("""[$,.]""".toRegex(), ""))

                if (cleanString.isEmpty()) {
                    cleanString = "0"
                }

                val parsed: Double = cleanString.toDouble()
                val formatter: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
                // Dividing by 100 shifts the last two digits after the decimal point: 12345
                // becomes 123.45, formatted as "$123.45".
                current = formatter.format((parsed / 100))

                getEditText().setText(current)
                // Puts the cursor at the end, because replacing the whole text would otherwise
                // move it.
                getEditText().setSelection(current.length)

                getEditText().addTextChangedListener(this)
            }
        }
    }

    ///
    /// Constructor
    ///

    private var attributeSet: AttributeSet? = null

    /**
     * Used when the widget is built in code. No attributes are read, so every field keeps its
     * default and the widget behaves as a plain text entry.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * getDefinedAttributes() must run before initView(), because refreshViews() inside initView()
     * reads the fields that it fills.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        attributeSet = attrs
        getDefinedAttributes()
        initView()
    }

    /**
     * Same order as the two-argument constructor. defStyle is passed to the base class only, since
     * getDefinedAttributes() calls obtainStyledAttributes with 0 for both style arguments.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        attributeSet = attrs
        getDefinedAttributes()
        initView()
    }

    ///
    /// Getters
    ///

    // callers read these both as functions and as properties
    val editText: EditText @JvmName("editTextValue") get() = getEditText()
    val text: Editable @JvmName("textValue") get() = getText()
    val textString: String @JvmName("textStringValue") get() = getTextString()
    val amountTextEntryValue: Float? @JvmName("amountTextEntryValueValue") get() = getAmountTextEntryValue()

    /**
     * Returns the MaskEditText for the phone and birthday types and the plain EditText for all
     * other types. The result can therefore change only if textEntryType changes.
     */
    fun getEditText(): EditText {
        if (isMaskEditText()) {
            return componentMaskEdiText
        }

        return componentEdiText
    }

    fun getText(): Editable {
        return getEditText().text
    }

    fun getTextString(): String {
        return getEditText().text.toString()
    }

    // For amount textentrytype
    fun getAmountTextEntryValue(): Float? {
        // Returns 0 for an empty field, not null.
        var value: Float = 0.0f

        if (getTextString().isNotEmpty()) {
            // Assumes the amount watcher's format with one leading symbol. For example,
            // "$1,234.56" becomes "1,234.56", then "1234.56", and finally the float 1234.56.
            value = getTextString().substring(1).replace(",".toRegex(), "").toFloat()
        }

        return value
    }

    ///
    /// Functions
    ///

    private fun isMaskEditText(): Boolean {
        // These two types need fixed-pattern input, so they use the masked field.
        return this.textEntryType == TEXT_ENTRY_TYPE_PHONE || this.textEntryType == TEXT_ENTRY_TYPE_BIRTHDAY
    }

    /**
     * Inflates the layout with this widget as its parent and looks up each child view. After that,
     * refreshViews() applies all the state gathered so far.
     */
    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.bt_component_underlined_text_entry_control, this, true)

        ///
        /// UI setup
        ///

        animationContainerView = findViewById(R.id.animationContainerView)

        titleTextView = findViewById(R.id.titleTextView)
        componentEdiText = findViewById(R.id.componentEdiText)
        componentMaskEdiText = findViewById(R.id.componentMaskEdiText)
        clearButton = findViewById(R.id.clearButton)
        showPasswordButton = findViewById(R.id.showPasswordButton)
        lineView = findViewById(R.id.lineView)
        helperTextView = findViewById(R.id.helperTextView)
        errorTextView = findViewById(R.id.errorTextView)

        // Starts the clear button, password button and error label hidden; refreshViews() and the
        // listeners show them when needed.
        clearButton.visibility = View.GONE
        showPasswordButton.visibility = View.GONE
        errorTextView.visibility = View.GONE

        ///
        /// Layout setup
        ///

        if (BTUtils.hasSmallScreen(context)!!) {
            // Runs before refreshViews() so that the title is removed on small screens even if XML
            // asked for one.
            setHasNoTitle(true)
        }

        refreshViews()
    }

    /**
     * Reads attributes by raw position in the R.styleable.BTUnderlinedTextEntryControl array. Each
     * index must match the position of its attribute in that array, or a field receives the wrong
     * value.
     */
    private fun getDefinedAttributes() {
        if (attributeSet != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.BTUnderlinedTextEntryControl,
                0,
                0
            )
            try {
                // Missing string attributes fall back to defaults below: the text type, or an
                // empty string for the texts and the regex.
                isInverted = typedArray.getBoolean(6, false)

                val textEntryTypeAttr: String? = typedArray.getString(11)
                val titleTextAttr: String? = typedArray.getString(12)
                val hintTextAttr: String? = typedArray.getString(4)
                val helperTextAttr: String? = typedArray.getString(3)
                val errorTextAttr: String? = typedArray.getString(0)
                val regexValueAttr: String? = typedArray.getString(10)

                this.textEntryType = textEntryTypeAttr ?: TEXT_ENTRY_TYPE_TEXT
                this.titleText = titleTextAttr ?: ""
                this.hintText = hintTextAttr ?: ""
                this.helperText = helperTextAttr ?: ""
                this.errorText = errorTextAttr ?: ""
                this.regexValue = regexValueAttr ?: ""

                this.isTitleHiddenIfEmpty = typedArray.getBoolean(7, false)
                this.hasNoTitle = typedArray.getBoolean(2, false)
                this.hasNoHelper = typedArray.getBoolean(1, false)
                this.isActionDone = typedArray.getBoolean(5, false)

                // Missing integer attributes default to 0, which leaves both the length limit and
                // the minimum check off.
                this.minValue = typedArray.getInteger(9, 0)
                this.maxValue = typedArray.getInteger(8, 0)
            } finally {
                // Recycled in finally so that the TypedArray is returned even if reading an
                // attribute throws.
                typedArray.recycle()
            }
        }
    }

    /**
     * Applies every configuration field to the views and wires the listeners. It is called once,
     * from initView(). Listeners go onto whatever getEditText() returns at that moment, so
     * textEntryType must already be final.
     */
    private fun refreshViews() {
        titleTextView.visibility = if (hasNoTitle!!) View.GONE else View.VISIBLE
        helperTextView.visibility = if (hasNoHelper) View.GONE else View.VISIBLE

        // addTextChangedListener appends, so calling this method again would add a second copy of
        // the watcher.
        getEditText().addTextChangedListener(defaultTextWatcher)
        getEditText().onFocusChangeListener = focusChangeListener

        // INVISIBLE, not GONE, keeps the title's space reserved while it waits for text.
        if (!hasNoTitle!!) {
            if (isTitleHiddenIfEmpty) {
                titleTextView.visibility = View.INVISIBLE
            }
        }

        // Every branch passes the same constant it matched, and an unknown type is treated as
        // text. Types without input setup of their own end up as plain text.
        when (textEntryType) {
            TEXT_ENTRY_TYPE_AMOUNT -> {
                setTextEntryType(TEXT_ENTRY_TYPE_AMOUNT)
            }
            TEXT_ENTRY_TYPE_NUMBER -> {
                setTextEntryType(TEXT_ENTRY_TYPE_NUMBER)
            }
            TEXT_ENTRY_TYPE_EMAIL -> {
                setTextEntryType(TEXT_ENTRY_TYPE_EMAIL)
            }
            TEXT_ENTRY_TYPE_PHONE -> {
                setTextEntryType(TEXT_ENTRY_TYPE_PHONE)
            }
            TEXT_ENTRY_TYPE_BIRTHDAY -> {
                setTextEntryType(TEXT_ENTRY_TYPE_BIRTHDAY)
            }
            TEXT_ENTRY_TYPE_PASSWORD -> {
                setTextEntryType(TEXT_ENTRY_TYPE_PASSWORD)
            }
            TEXT_ENTRY_TYPE_DECIMAL -> {
                setTextEntryType(TEXT_ENTRY_TYPE_DECIMAL)
            }
            else -> {
                setTextEntryType(TEXT_ENTRY_TYPE_TEXT)
            }
        }

        // Shows only the field that getEditText() returns, so the other one never takes input.
        componentEdiText.visibility = if (isMaskEditText()) View.GONE else View.VISIBLE
        componentMaskEdiText.visibility = if (isMaskEditText() ) View.VISIBLE else View.GONE

        titleTextView.text = this.titleText
        getEditText().hint = this.hintText
        helperTextView.text = this.helperText

        // Called after the edit field is chosen, because it colors whichever field getEditText()
        // returns.
        refreshColors()

        // Password fields get the eye toggle and no clear action; all other types get the clear
        // action and no toggle.
        when (textEntryType) {
            TEXT_ENTRY_TYPE_PASSWORD -> {
                // INVISIBLE, not GONE, so the toggle keeps its place until text appears and
                // setClearButtonOnTextChanged() shows it.
                showPasswordButton.visibility = View.INVISIBLE
                showPasswordButton.setBackgroundResource(if (!isInverted!!) R.drawable.icon_show_password_medium_gray else R.drawable.icon_show_password)
                showPasswordButton.setOnClickListener(this.showPasswordButtonClickListener)
                clearButton.setOnClickListener(null)
            }
            else -> {
                showPasswordButton.visibility = View.GONE
                showPasswordButton.setOnClickListener(null)
                clearButton.setOnClickListener(this.clearButtonClickListener)
            }
        }

        if (isActionDone) {
            getEditText().setOnKeyListener(this.keyboardActionDoneListener)
        }

        // Phone fields already get a limit of 17 from setTextEntryType(); the XML length applies
        // to every other type.
        if (textEntryType != TEXT_ENTRY_TYPE_PHONE) {
            if (maxValue > 0) {
                setEditTextMaxLength(maxValue)
            }
        }
    }

    /**
     * Picks the normal palette (gray text, and an underline that turns dark teal while focused) or
     * the inverted palette (white or light-gray text with a white underline). It is public so that
     * callers can apply a new setInverted() value.
     */
    fun refreshColors() {
        if (!isInverted!!) {
            titleTextView.setTextColor(BTColor.grayMediumColor())

            getEditText().setTextColor(BTColor.grayDarkColor())
            getEditText().setHintTextColor(BTColor.grayMediumColor())

            helperTextView.setTextColor(if (getEditText().isFocused) BTColor.grayMediumColor() else BTColor.grayMediumColor())
            lineView.setBackgroundColor(if (getEditText().isFocused) BTColor.tealDarkColor() else BTColor.grayMediumColor())

            clearButton.setBackgroundResource(R.drawable.icon_clear_mediumgrey)
        } else {
            titleTextView.setTextColor(BTColor.grayLightColor())

            getEditText().setTextColor(BTColor.getColor("#ffffff"))
            getEditText().setHintTextColor(BTColor.grayLightColor())

            helperTextView.setTextColor(if (getEditText().isFocused) BTColor.getColor("#ffffff") else BTColor.grayLightColor())
            lineView.setBackgroundColor(BTColor.getColor("#ffffff"))

            clearButton.setBackgroundResource(R.drawable.icon_clear_white)
        }
    }

    /**
     * Resets the eye icon to its "show" image for the current inverted setting without changing
     * passwordShown.
     */
    fun refreshPasswordTextEntryIcon() {
        showPasswordButton.setBackgroundResource(if (!isInverted!!) R.drawable.icon_show_password_medium_gray else R.drawable.icon_show_password)
    }

    /**
     * Sets the input type, and for some entry types a watcher, filter or mask, on the field
     * returned by getEditText(). Text has no case of its own here because refreshViews() maps
     * unknown types to text.
     */
    private fun setTextEntryType(textEntryType: String) {
        when (textEntryType) {
            TEXT_ENTRY_TYPE_TEXT -> {
                setEditTextInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            }
            TEXT_ENTRY_TYPE_AMOUNT -> {
                setEditTextInputTypeAsDecimal()
                // The decimal keyboard is combined with the currency watcher; reading the value
                // back relies on getAmountTextEntryValue().
                getEditText().addTextChangedListener(amountTextWatcher)
            }
            TEXT_ENTRY_TYPE_NUMBER -> {
                setEditTextInputTypeAsNumber()
            }
            TEXT_ENTRY_TYPE_EMAIL -> {
                setEditTextInputTypeAsEmail()
            }
            TEXT_ENTRY_TYPE_PHONE -> {
                setEditTextInputTypeAsNumber()
                // 17 is the length of the phone mask set next: "+1 (" is 4 characters, "###" 3, ")
                // " 2, "###" 3, "-" 1 and "####" 4.
                setEditTextMaxLength(17)

                componentMaskEdiText.mask = "+1 (###) ###-####"
            }
            TEXT_ENTRY_TYPE_BIRTHDAY -> {
                setEditTextInputTypeAsNumber()
                // 14 is the length of the date mask: two digits, " / ", two digits, " / " and four
                // digits.
                setEditTextMaxLength(14)

                componentMaskEdiText.mask = "## / ## / ####"
            }
            TEXT_ENTRY_TYPE_PASSWORD -> {
                setEditTextInputTypeAsTextPassword()
            }
            TEXT_ENTRY_TYPE_DECIMAL -> {
                setEditTextInputTypeAsDecimal()
            }
        }
    }

    /**
     * Goes through the live field, so the watchers run; in amount mode the given text is
     * reformatted as currency.
     */
    fun setText(text: String) {
        getEditText().setText(text)
    }

    /**
     * Copies the current filters and appends a LengthFilter. Filters already present, such as the
     * mask's, keep running. If this is called twice, both length filters apply, so the smaller
     * limit wins.
     */
    private fun setEditTextMaxLength(length: Int) {
        val filters: Array<InputFilter> = getEditText().filters
        val newFilters: Array<InputFilter?> = arrayOfNulls<InputFilter>(filters.size + 1)
        System.arraycopy(filters, 0, newFilters, 0, filters.size)
        newFilters[filters.size] = InputFilter.LengthFilter(length)
        getEditText().filters = newFilters
    }

    private fun setEditTextInputType(inputType: Int) {
        getEditText().inputType = inputType
    }

    /**
     * Email keyboard with suggestions turned off.
     */
    private fun setEditTextInputTypeAsEmail() {
        getEditText().inputType =
            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
            InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    private fun setEditTextInputTypeAsNumber() {
        getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }

    /**
     * Digits plus a decimal point; used by both the amount and the decimal types.
     */
    private fun setEditTextInputTypeAsDecimal() {
        getEditText().inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    private fun setEditTextInputTypeAsTextPassword() {
        getEditText().inputType = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD
        // The typeface is set after the input type, because changing the input type can replace
        // it.
        getEditText().typeface = BTUtils.fontSFProMedium(context)
    }

    // Arrangements
    fun extractDigits(value: String): String {
        // Removes every character that is not a digit; for example, "12 / 34 / 5678" becomes
        // "12345678".
        return value.replace("[^0-9]*".toRegex(), "")
    }

    // Showers
    fun showKeyboard() {
        // Targets the live edit field, which may be the masked one.
        showSoftKeyboard(getEditText())
    }

    fun forceToShowKeyboard() {
        forceShowSoftKeyboard()
    }

    // Setters
    fun setHasNoTitle(hasNoTitle: Boolean?) {
        // Only stores the value. Views change on the next refreshViews() or on title updates that
        // read the flag.
        this.hasNoTitle = hasNoTitle
    }

    /**
     * Turns the title back on at run time, even if it was removed for a small screen. If
     * hide-if-empty is set and the field is empty, the title stays INVISIBLE.
     */
    fun forceHasTitle() {
        hasNoTitle = false
        titleTextView.visibility = View.VISIBLE

        if (!hasNoTitle!!) {
            if (isTitleHiddenIfEmpty && getEditText().text.isEmpty()) {
                titleTextView.visibility = View.INVISIBLE
            }
        }
    }

    fun setFocusEventListener(eventListener: OnFocusEventListener) {
        this.focusEventListener = eventListener
    }

    fun setInverted(inverted: Boolean?) {
        // Only stores the value; refreshColors() and refreshPasswordTextEntryIcon() must run for
        // the views to show it.
        this.isInverted = inverted
    }

    // Text changers
    fun setTitleHiddenIfEmptyAfterTextChanged() {
        // Runs after every text change. Non-empty text slides the title up from the bottom, and
        // empty text hides it at once. The transition starts again on every non-empty keystroke.
        if (!hasNoTitle!!) {
            if (isTitleHiddenIfEmpty) {
                if (getEditText().text.toString().isNotEmpty()) {
                    TransitionManager.beginDelayedTransition(animationContainerView, Slide(Gravity.BOTTOM))
                    titleTextView.visibility = View.VISIBLE
                } else {
                    titleTextView.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Called with the watcher's text, which is expected to be non-null. Password fields show the
     * eye toggle whenever there is text. Other fields show the clear button only while the field
     * also has focus.
     */
    fun setClearButtonOnTextChanged(text: CharSequence?) {
        if (textEntryType == TEXT_ENTRY_TYPE_PASSWORD) {
            this.showPasswordButton.visibility = if (text!!.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        } else {
            this.clearButton.visibility = if (text!!.isNotEmpty() && getEditText().hasFocus()) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Focus raises the keyboard and enlarges the text to 18sp; losing focus returns it to 16sp.
     */
    fun setDefaultOnFocusChangeActions(hasFocus: Boolean) {
        if (hasFocus) {
            showSoftKeyboard(getEditText())
            getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f)
        } else {
            getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
        }
    }

    /**
     * Same palette choice as refreshColors(), applied to the helper label and the underline for
     * the new focus state.
     */
    fun setInvertedOnFocusChange(hasFocus: Boolean) {
        if (!isInverted!!) {
            this.helperTextView.setTextColor(if (hasFocus) BTColor.grayMediumColor() else BTColor.grayMediumColor())
            this.lineView.setBackgroundColor(if (hasFocus) BTColor.tealDarkColor() else BTColor.grayMediumColor())
        } else {
            this.helperTextView.setTextColor(if (hasFocus) BTColor.getColor("#ffffff") else BTColor.grayLightColor())
            this.lineView.setBackgroundColor(BTColor.getColor("#ffffff"))
        }
    }

    /**
     * The clear button is shown only for a focused, non-empty, non-password field. Otherwise it is
     * INVISIBLE, or GONE for password fields, which never use it.
     */
    fun setClearButtonOnFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            if (getEditText().text.isNotEmpty()) {
                clearButton.visibility = if (textEntryType != TEXT_ENTRY_TYPE_PASSWORD) View.VISIBLE else View.GONE
            } else {
                clearButton.visibility = if (textEntryType != TEXT_ENTRY_TYPE_PASSWORD) View.INVISIBLE else View.GONE
            }
        } else {
            clearButton.visibility = if (textEntryType != TEXT_ENTRY_TYPE_PASSWORD) View.INVISIBLE else View.GONE
        }

        // The eye toggle follows the same rule as the clear button but only for password fields:
        // visible when focused with text, otherwise INVISIBLE.
        if (textEntryType == TEXT_ENTRY_TYPE_PASSWORD) {
            if (hasFocus) {
                if (getEditText().text.isNotEmpty()) {
                    showPasswordButton.visibility = View.VISIBLE
                } else {
                    showPasswordButton.visibility = View.INVISIBLE
                }
            } else {
                showPasswordButton.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Validates only on blur and only when the helper row is used; focus just restores the helper.
     * The first rule that applies wins, in this order: phone, email, regex, minimum value. With
     * none of these, isFieldValid is left unchanged.
     */
    fun setOnFocusChangeValidation(hasFocus: Boolean) {
        if (!hasNoHelper) {
            if (!hasFocus) {
                when {
                    (textEntryType == TEXT_ENTRY_TYPE_PHONE) -> {
                        // An empty field counts as invalid but shows the helper, not an error, so
                        // the user is not warned before typing.
                        when {
                            BTValidation.isValidPhoneNumber(getText().toString()) -> {
                                isFieldValid = true
                                showHelperMessage()
                            }
                            else -> {
                                isFieldValid = false

                                when {
                                    (getText().toString().isEmpty()) -> {
                                        showHelperMessage()
                                    }
                                    else -> {
                                        // Error text precedence: the XML errorText, then "invalid
                                        // " plus the title, then a fixed phrase. For example, with
                                        // no errorText and a title "Mobile", the message is
                                        // "invalid Mobile".
                                        showErrorMessage(
                                            when  {
                                                (this.errorText.isNotEmpty()) ->
                                                    this.errorText
                                                (titleTextView.text.toString().isNotEmpty()) ->
                                                    "invalid ${titleTextView.text}"
                                                else ->
                                                    "invalid phone number"
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }

                    (textEntryType == TEXT_ENTRY_TYPE_EMAIL) -> {
                        // Emptiness is checked before the email check, so an empty field is
                        // invalid but shows the helper.
                        when {
                            ((getText().toString().isNotEmpty()) && BTValidation.isValidEmail(getText().toString())) -> {
                                isFieldValid = true
                                showHelperMessage()
                            }
                            else -> {
                                isFieldValid = false

                                when {
                                    (getText().toString().isEmpty()) -> {
                                        showHelperMessage()
                                    }
                                    else -> {
                                        showErrorMessage(
                                            when {
                                                (this.errorText.isNotEmpty()) ->
                                                    this.errorText
                                                (titleTextView.text.toString().isNotEmpty()) ->
                                                    "invalid ${titleTextView.text}"
                                                else ->
                                                    "invalid email address"
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }

                    (this.regexValue.isNotEmpty()) -> {
                        // Runs for any type other than phone or email once an XML regex is set,
                        // and takes priority over the minimum-value rule.
                        when {
                            ((getText().toString().isNotEmpty()) && BTValidation.isValidRegex(getText().toString(), this.regexValue)) -> {
                                isFieldValid = true
                                showHelperMessage()
                            }
                            else -> {
                                isFieldValid = false

                                when {
                                    (getText().toString().isEmpty()) -> {
                                        showHelperMessage()
                                    }
                                    else -> {
                                        showErrorMessage(
                                            when {
                                                (this.errorText.isNotEmpty()) ->
                                                    this.errorText
                                                else ->
                                                    "invalid ${titleTextView.text}"
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }

                    (this.minValue > 0) -> {
                        // Reached only when no regex is set; the text and minValue are passed to
                        // BTValidation.isValidMinValue().
                        when {
                            ((getText().toString().isNotEmpty()) && BTValidation.isValidMinValue(getText().toString(), this.minValue)) -> {
                                isFieldValid = true
                                showHelperMessage()
                            }
                            else -> {
                                isFieldValid = false

                                when {
                                    (getText().toString().isEmpty()) -> {
                                        showHelperMessage()
                                    }
                                    else -> {
                                        showErrorMessage(
                                            when {
                                                (this.errorText.isNotEmpty()) ->
                                                    this.errorText
                                                else ->
                                                    "invalid ${titleTextView.text}"
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Gaining focus clears any earlier error. isFieldValid keeps its last value until
                // the next blur.
                showHelperMessage()
            }
        }
    }

    private fun showHelperMessage() {
        // Clearing the error text too means that a later showErrorMessage() always writes a fresh
        // message.
        helperTextView.visibility = View.VISIBLE
        errorTextView.visibility = View.GONE
        errorTextView.text = ""
    }

    /**
     * Error and helper share one row: the error label replaces the helper until
     * showHelperMessage() runs.
     */
    private fun showErrorMessage(message: String) {
        helperTextView.visibility = View.GONE
        errorTextView.visibility = View.VISIBLE
        errorTextView.text = message
    }
}
