/*
 * Builds a search field view by inflating a layout into itself and styling it from three XML
 * attributes: an inverted color scheme, whether the search icon shows, and the field height in dp.
 * Each constructor reads the attributes first (when given) and then calls initView. initView finds
 * the child views and calls refreshViews to attach listeners and apply styling, so the flags must
 * be set before inflation. Two paths share the same EditText to drive the clear button's
 * visibility: the text watcher on every edit and the focus listener on focus change. Callers read
 * the text through the accessors and may register an OnFocusEventListener, which is notified after
 * the built-in focus handling.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor

class BTSearchTextEntryControl : BTComponent {
    private var layoutInflater: LayoutInflater? = null
    private var searchImageView: ImageView? = null
    private var editText: EditText? = null
    private var clearButton: ImageView? = null
    internal var focusEventListener: OnFocusEventListener? = null
    private var searchView: LinearLayout? = null
    /**
     * Style flags and height start at these defaults. Property initialization assigns them before
     * any constructor body runs, so getDefinedAttributes can overwrite them from XML.
     */
    private var isInverted: Boolean? = false;
    private var noIcon: Boolean? = false
    private var heightInDp: Int? = 33
    private var noResultsTextView: TextView? = null

    private var attributeSet: AttributeSet? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Attributes are stored and read before initView so that refreshViews styles the inflated
        // views with XML values rather than the defaults; the single-argument constructor skips
        // this and keeps the defaults.
        attributeSet = attrs
        getDefinedAttributes()
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        attributeSet = attrs
        getDefinedAttributes()
        initView()
    }

    private val clearButtonClickListener = object : View.OnClickListener {
        override fun onClick(p0: View?) {
            // Emptying the text fires the text watcher, which hides the clear button again because
            // the length is then zero.
            getEditText()!!.setText("")
        }
    }

    /**
     * Lets a caller observe focus changes of the inner EditText; it is called after the control's
     * own keyboard and clear-button handling.
     */
    interface OnFocusEventListener {
        fun onFocusChange(v: View, hasFocus: Boolean)
    }

    fun getEditText(): EditText? {
        return editText
    }

    fun getNoResultsTextView(): TextView? {
        return noResultsTextView
    }

    /**
     * The not-null assertion holds after construction because every constructor runs initView,
     * which assigns editText.
     */
    fun getText(): Editable {
        return editText!!.text
    }

    fun getTextString(): String {
        return editText!!.text.toString()
    }

    private fun initView() {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        assert(layoutInflater != null)
        // Inflates with attachToRoot true so the layout's views become children of this control,
        // which is what lets the findViewById calls below find them.
        layoutInflater!!.inflate(R.layout.bt_component_search_text_entry_control, this, true)
        searchView = findViewById(R.id.searchView) as LinearLayout
        searchImageView = findViewById(R.id.searchImageView) as ImageView
        editText = findViewById(R.id.componentEdiText) as EditText
        clearButton = findViewById(R.id.clearButton) as ImageView
        noResultsTextView = findViewById(R.id.noResultTextView) as TextView
        // Both start GONE, but the clear button later switches only between VISIBLE and INVISIBLE,
        // so after the first text or focus event it keeps its space in the row.
        noResultsTextView!!.visibility = View.GONE
        clearButton!!.visibility = View.GONE
        refreshViews()
    }

    private fun getDefinedAttributes() {
        if (attributeSet != null) {
            val array = context.obtainStyledAttributes(
                    attributeSet, R.styleable.BTSearchTextEntryControl, 0, 0)
            try {
                // Values are read by position in the R.styleable.BTSearchTextEntryControl array: 0
                // is the height in dp (default 33), 1 the inverted flag and 2 the no-icon flag.
                // The recycle in finally releases the TypedArray even if a read throws.
                isInverted = array.getBoolean(1, false)
                noIcon = array.getBoolean(2, false)
                heightInDp = array.getInteger(0, 33)
            } finally {
                array.recycle()
            }
        }
    }

    private fun refreshViews() {
        // This adds a watcher rather than replacing one, so the method must run only once per
        // view; initView is its only caller.
        editText!!.addTextChangedListener(defaultTextWatcher)
        editText!!.onFocusChangeListener = focusChangeListener
        clearButton!!.setOnClickListener(clearButtonClickListener)

        // Set Image or no image
        if (!noIcon!!) {
            searchImageView!!.visibility = View.VISIBLE
            // With the icon shown the EditText gets a 1 dp left margin; without the icon it gets a
            // 10 dp left margin instead.
            setMargins(editText!!, 1.dpToPx(), 0.dpToPx(), 0.dpToPx(), 0.dpToPx())
        } else {
            searchImageView!!.visibility = View.GONE
            setMargins(editText!!, 10.dpToPx(), 0.dpToPx(), 0.dpToPx(), 0.dpToPx())
        }

        if (!isInverted!!) {
            searchView!!.setBackgroundResource(R.drawable.bt_component_search_text_entry_border)
            editText!!.setHintTextColor(BTColor.grayMediumColor())
            editText!!.setTextColor(BTColor.grayDarkColor())
        } else {
            searchView!!.setBackgroundResource(R.drawable.bt_component_search_text_entry_border_inverted)
            editText!!.setTextColor(BTColor.grayLightColor())
            editText!!.setHintTextColor(BTColor.grayLightestColor())
            // Only the inverted branch sets color filters on the icons; the default branch leaves
            // their filters unchanged.
            searchImageView!!.setColorFilter(BTColor.grayLightColor())
            clearButton!!.setColorFilter(BTColor.grayLightColor())
        }
        // Height comes from heightInDp, for example the default 33 converted to pixels by dpToPx.
        setHeight(editText!!, heightInDp!!.dpToPx())
    }

    fun setText(text: String) {
        this.editText!!.setText(text)
    }

    fun setHint(placeholderText: String) {
        this.editText!!.hint = placeholderText
    }

    private val defaultTextWatcher = object : TextWatcher {
        var charSeq: CharSequence? = null

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            setClearButtonOnTextChanged(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            charSeq = s
        }

        override fun afterTextChanged(s: Editable) {}
    }

    private fun setClearButtonOnTextChanged(s: CharSequence) {
        // This runs on every text change, focused or not: typing "ab" gives length 2 and shows the
        // button, and clearing gives 0 and hides it.
        clearButton!!.visibility = if (s.length > 0) View.VISIBLE else View.INVISIBLE
    }

    fun setFocusEventListener(eventListener: OnFocusEventListener) {
        this.focusEventListener = eventListener
    }

    private val focusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            // Built-in handling runs before the caller's listener, so the caller sees the clear
            // button already updated.
            setDefaultOnFocusChangeActions(hasFocus)
            setClearButtonOnFocusChange(hasFocus)
            if (focusEventListener != null) {
                focusEventListener!!.onFocusChange(view, hasFocus)
            }
        }
    }

    private fun setDefaultOnFocusChangeActions(hasFocus: Boolean) {
        if (hasFocus) {
            showSoftKeyboard(editText!!)
        }
    }

    private fun setClearButtonOnFocusChange(hasFocus: Boolean) {
        // Handle clear button behavior
        if (hasFocus) {
            // On gaining focus the button reflects whether text exists. On losing focus it is
            // hidden regardless of text: if focus leaves with "abc" typed, the button becomes
            // INVISIBLE.
            if (editText!!.text.length > 0) {
                clearButton!!.visibility = View.VISIBLE
            } else {
                clearButton!!.visibility = View.INVISIBLE
            }
        } else {
            clearButton!!.visibility = View.INVISIBLE
        }
    }

    /**
     * When hidden, the no-results label is GONE rather than INVISIBLE, so it takes no layout
     * space.
     */
    fun showNoResult() {
        noResultsTextView!!.visibility = View.VISIBLE
    }

    fun hideNoResult() {
        noResultsTextView!!.visibility = View.GONE
    }

}
