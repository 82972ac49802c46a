/*
 * Shows a row of one-character entry boxes, five or six depending on an XML attribute, and joins
 * their contents into one string. Construction reads the styled attributes first, then inflates
 * the layout, binds six EditText fields, wires focus-moving listeners and applies colors, so both
 * flags must be set before initView runs. Text watchers move focus forward when a box fills and
 * back when it empties, while key listeners handle delete in a box that is already empty. The
 * isInverted flag chooses between two color schemes, which refreshViews applies to each box's
 * background drawable and text color.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor

/**
 * All six boxes exist in both modes; five-digit mode only hides the sixth and leaves it out of the
 * joined value.
 */
class BTSingleDigitTextEntryControl : BTComponent {

    /**
     * Both flags are nullable, but every constructor sets them to false before anything reads
     * them, so the !! reads below don't fail; XML attributes may then overwrite them.
     */
    private var isInverted: Boolean?
    private var isFiveDigits: Boolean?
    var digitEditText1: EditText? = null
        private set
    /**
     * Kept only for getDefinedAttributes; it stays null for the one-argument constructor, which
     * skips reading attributes.
     */
    private var attributeSet: AttributeSet? = null
    var digitEditText2: EditText? = null
        private set
    var digitEditText3: EditText? = null
        private set
    var digitEditText4: EditText? = null
        private set
    var digitEditText5: EditText? = null
        private set
    var digitEditText6: EditText? = null
        private set

    /**
     * Without attributes both flags stay false, giving six boxes with the non-inverted colors.
     */
    constructor(context: Context) : super(context) {
        isInverted = false
        isFiveDigits = false
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isInverted = false
        isFiveDigits = false
        this.attributeSet = attrs
        // Attributes must be read before initView, because initView hides the sixth box and
        // refreshViews picks colors from these flags.
        getDefinedAttributes()
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        isInverted = false
        isFiveDigits = false
        this.attributeSet = attrs
        getDefinedAttributes()
        initView()
    }

    /**
     * Reads the boxes in order and skips the sixth in five-digit mode even if it holds text.
     * Example: boxes holding 1, 2, 3, 4, 5 and an empty sixth give "12345"; an empty box adds
     * nothing, so the result can be shorter than the number of boxes.
     */
    fun getStringValue(): String {
        return if (isFiveDigits!!) {
            digitEditText1!!.text.toString() +
                    digitEditText2!!.text.toString() +
                    digitEditText3!!.text.toString() +
                    digitEditText4!!.text.toString() +
                    digitEditText5!!.text.toString()
        } else {
            digitEditText1!!.text.toString() +
                    digitEditText2!!.text.toString() +
                    digitEditText3!!.text.toString() +
                    digitEditText4!!.text.toString() +
                    digitEditText5!!.text.toString() +
                    digitEditText6!!.text.toString()
        }
    }

    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.bt_component_single_digit_text_entry_control, this, true)

        this.digitEditText1 = findViewById(R.id.digitEdiText1)
        this.digitEditText2 = findViewById(R.id.digitEdiText2)
        this.digitEditText3 = findViewById(R.id.digitEdiText3)
        this.digitEditText4 = findViewById(R.id.digitEdiText4)
        this.digitEditText5 = findViewById(R.id.digitEdiText5)
        this.digitEditText6 = findViewById(R.id.digitEdiText6)

        // The boxes are cleared before any watcher is attached, so this reset moves no focus.
        digitEditText1!!.setText("")
        digitEditText2!!.setText("")
        digitEditText3!!.setText("")
        digitEditText4!!.setText("")
        digitEditText5!!.setText("")
        digitEditText6!!.setText("")

        // GONE takes the sixth box out of the layout, but it stays bound and refreshViews still
        // recolors it.
        digitEditText6!!.visibility = if (isFiveDigits!!) View.GONE else View.VISIBLE

        // Each box moves focus forward once it holds a digit and back once it is emptied
        digitEditText1!!.addTextChangedListener(object : TextWatcher {

            // Holds the text passed to beforeTextChanged; afterTextChanged decides where focus
            // goes from this text's length.
            var charSeq: CharSequence? = null

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                charSeq = charSequence
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // The first box has no earlier box, so it only moves focus forward.
                if (charSeq.toString().length == 1) {
                    digitEditText2!!.requestFocus()
                }

            }

        })

        digitEditText2!!.addTextChangedListener(object : TextWatcher {

            var charSeq: CharSequence? = null

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                charSeq = charSequence
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {

                // Length 0 means the box was cleared, so focus goes back one box; length 1 means
                // it holds a character, so focus moves on; any other length leaves focus where it
                // is.
                if (charSeq.toString().length === 0)
                    digitEditText1!!.requestFocus()
                else if (charSeq.toString().length === 1)
                    digitEditText3!!.requestFocus()

            }

        })


        // Delete in an empty box changes no text, so the watcher never fires; this listener
        // catches the key instead and steps back one box.
        digitEditText2!!.setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(view: View?, i: Int, keyEvent: KeyEvent?): Boolean {

                if (i == KeyEvent.KEYCODE_DEL)
                    if (digitEditText2!!.text.toString().length == 0)
                        digitEditText1!!.requestFocus()

                // Returning false leaves the key event unconsumed, so the EditText still handles
                // delete as usual.
                return false
            }

        })

        digitEditText3!!.addTextChangedListener(object : TextWatcher {

            var charSeq: CharSequence? = null

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                charSeq = charSequence
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                if (charSeq.toString().length === 0)
                    digitEditText2!!.requestFocus()
                else if (charSeq.toString().length === 1)
                    digitEditText4!!.requestFocus()
            }

        })


        // Same back-step on delete as the second box, one position further along.
        digitEditText3!!.setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(view: View?, i: Int, keyEvent: KeyEvent?): Boolean {

                if (i == KeyEvent.KEYCODE_DEL)
                    if (digitEditText3!!.text.toString().length == 0)
                        digitEditText2!!.requestFocus()
                return false
            }

        })

        digitEditText4!!.addTextChangedListener(object : TextWatcher {

            var charSeq: CharSequence? = null

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                charSeq = charSequence
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {

                if (charSeq.toString().length === 0)
                    digitEditText3!!.requestFocus()
                else if (charSeq.toString().length === 1)
                    digitEditText5!!.requestFocus()

            }

        })

        // Same back-step on delete, moving from the fourth box to the third.
        digitEditText4!!.setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(view: View?, i: Int, keyEvent: KeyEvent?): Boolean {

                if (i == KeyEvent.KEYCODE_DEL)
                    if (digitEditText4!!.text.toString().length == 0)
                        digitEditText3!!.requestFocus()

                return false
            }

        })


        digitEditText5!!.addTextChangedListener(object : TextWatcher {

            var charSeq: CharSequence? = null

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                charSeq = charSequence
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {

                if (charSeq.toString().length === 0)
                    digitEditText4!!.requestFocus()
                else if (charSeq.toString().length === 1)
                // In five-digit mode the fifth box is the last one, so instead of moving on it
                // drops focus and calls showHideKeyboard with false; otherwise focus goes to the
                // sixth box.
                if(isFiveDigits!!) {
                    digitEditText5!!.clearFocus()
                    showHideKeyboard(digitEditText5!!, false)
                } else{
                    digitEditText6!!.requestFocus()
                }

            }
        })


        // Same back-step on delete, moving from the fifth box to the fourth.
        digitEditText5!!.setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(view: View?, i: Int, keyEvent: KeyEvent?): Boolean {

                if (i == KeyEvent.KEYCODE_DEL)
                    if (digitEditText5!!.text.toString().length == 0)
                        digitEditText4!!.requestFocus()

                return false
            }

        })

        digitEditText6!!.addTextChangedListener(object : TextWatcher {

            var charSeq: CharSequence? = null

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                charSeq = charSequence
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {

                if (charSeq.toString().length === 0)
                    digitEditText5!!.requestFocus()
                else if (charSeq.toString().length === 1){
                    // The sixth box ends entry the same way the fifth does in five-digit mode.
                    digitEditText6!!.clearFocus()
                    showHideKeyboard(digitEditText6!!, false)
                }

            }
        })


        // Same back-step on delete, moving from the sixth box to the fifth.
        digitEditText6!!.setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(view: View?, i: Int, keyEvent: KeyEvent?): Boolean {

                if (i == KeyEvent.KEYCODE_DEL)
                    if (digitEditText6!!.text.toString().length == 0)
                        digitEditText5!!.requestFocus()
                return false
            }

        })

        // Colors are applied last, once every box is bound, because refreshViews dereferences all
        // six fields.
        refreshViews()
    }

    private fun getDefinedAttributes(){
        if (attributeSet != null){
            // With 0 for both default style arguments, values come only from the XML attributes
            // and theme; an attribute that is not set falls back to false.
            val typedArray = context.obtainStyledAttributes(
                    attributeSet, R.styleable.BTSingleDigitTextEntryControl, 0, 0);

            try {
                // Indices follow the order of entries in the BTSingleDigitTextEntryControl
                // styleable: index 1 feeds isInverted and index 0 feeds isFiveDigits.
                isInverted = typedArray.getBoolean(1, false)
                isFiveDigits = typedArray.getBoolean(0, false)
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                typedArray.recycle();
            }
        }
    }

    /**
     * Public so callers can reapply colors after setInverted; all six boxes are recolored, the
     * hidden one included.
     */
    fun refreshViews(){
        if (!isInverted!!){
                updateBackgroundColor(digitEditText1!!, BTColor.getColor("#66CACACA"))
                updateBackgroundColor(digitEditText2!!, BTColor.getColor("#66CACACA"))
                updateBackgroundColor(digitEditText3!!, BTColor.getColor("#66CACACA"))
                updateBackgroundColor(digitEditText4!!, BTColor.getColor("#66CACACA"))
                updateBackgroundColor(digitEditText5!!, BTColor.getColor("#66CACACA"))
                updateBackgroundColor(digitEditText6!!, BTColor.getColor("#66CACACA"))
                this.digitEditText1!!.setTextColor(BTColor.grayDarkColor())
                this.digitEditText2!!.setTextColor(BTColor.grayDarkColor())
                this.digitEditText3!!.setTextColor(BTColor.grayDarkColor())
                this.digitEditText4!!.setTextColor(BTColor.grayDarkColor())
                this.digitEditText5!!.setTextColor(BTColor.grayDarkColor())
                this.digitEditText6!!.setTextColor(BTColor.grayDarkColor())


        } else {

                // Both colors are built once and shared by every box, while the other branch calls
                // getColor again for each box.
                val whiteColor = BTColor.getColor("#ffffff")
                val whiteTransparentColor = BTColor.getColor("#66FFFFFF")
                updateBackgroundColor(digitEditText1!!, whiteTransparentColor)
                updateBackgroundColor(digitEditText2!!, whiteTransparentColor)
                updateBackgroundColor(digitEditText3!!, whiteTransparentColor)
                updateBackgroundColor(digitEditText4!!, whiteTransparentColor)
                updateBackgroundColor(digitEditText5!!, whiteTransparentColor)
                updateBackgroundColor(digitEditText6!!, whiteTransparentColor)
                this.digitEditText1!!.setTextColor(whiteColor)
                this.digitEditText2!!.setTextColor(whiteColor)
                this.digitEditText3!!.setTextColor(whiteColor)
                this.digitEditText4!!.setTextColor(whiteColor)
                this.digitEditText5!!.setTextColor(whiteColor)
                this.digitEditText6!!.setTextColor(whiteColor)

        }
    }

    // Recolors the first state drawable of the box's state-list background
    private fun updateBackgroundColor(editText: EditText, badgeBackgroundColor: Int?) {
        // mutate() gives this box its own drawable state before editing it, so recoloring one box
        // does not change other views that share the same background resource; the cast throws if
        // the background is not a StateListDrawable.
        val background = editText.background.mutate() as StateListDrawable
        // Only the first child, the drawable for the first state entry, is recolored and other
        // states keep their colors; the cast below throws if that child is not a GradientDrawable.
        val dcs = background.constantState as DrawableContainer.DrawableContainerState?
        val drawableItem = dcs!!.children[0] as GradientDrawable
        // A null color fails here on the !! read.
        drawableItem.setColor(badgeBackgroundColor!!)
    }


    /**
     * Only stores the flag; colors change once refreshViews is called, and passing null makes that
     * next refreshViews call throw on its !! read.
     */
    fun setInverted(inverted: Boolean?) {
        isInverted = inverted
    }

}
