/*
 * Builds a compound button view by inflating a shared layout into itself, reading styled XML
 * attributes into fields, and applying those fields to an inner Button through refreshViews.
 * Constructors that receive an AttributeSet read the attributes before initView, so the first
 * refresh already uses the XML values, while the one-argument constructor keeps the field
 * defaults. Public setters either change a field and call refreshViews again, or change the Button
 * directly without touching the fields. Backgrounds are StateListDrawables rebuilt from the colour
 * fields, and clicks on the inner Button are forwarded to at most one OnClickEventListener.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.core.content.ContextCompat

import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils

class BTButton : BTComponent {

    //Define variables
    private var attributeSet: AttributeSet? = null
    private var layoutInflater: LayoutInflater? = null
    /**
     * Holds a single listener; setting a new one replaces the old, and while it is null clicks are
     * ignored.
     */
    private var onClickEventListener: OnClickEventListener? = null
    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException,
     * and the private setter lets outside code read the Button but not replace it.
     */
    lateinit var button: Button; private set
    lateinit var isMenuButtonDividerView: View; private set

    //Defined attributes (styleable in XML attributes), fetched in getDefinedAttributes()
    private var widthInDp: Int = 0
    /**
     * Nullable so that setButtonHeight can store its Int? argument; zero leaves the layout height
     * alone because refreshViews only applies positive values.
     */
    private var heightInDp: Int? = 0
    private var isEnabled: Boolean = true
    private var isSingleLine: Boolean = true
    private var isMenuButton: Boolean = false
    private var buttonTextLabel: String = "zenretix button"
    /**
     * Public, but assigning it does not refresh the view; it takes effect at the next
     * refreshViews, and zero means the text size is not applied.
     */
    var buttonTextSize: Int = 0
    private var buttonTextColor: Int = BTColor.getColor("#ffffff")
    private var buttonTextColorDisabled: Int = BTColor.getColor("#808F8F8F")
    private var buttonBorderColor: Int = BTColor.getColor("#ffffff")
    private var buttonBorderColorFocused: Int = BTColor.getColor("#ffffff");
    private var buttonBorderColorDisabled: Int = BTColor.getColor("#808F8F8F");
    private var buttonBackgroundColor: Int = BTColor.purpleColor()
    private var buttonBackgroundColorFocused: Int = BTColor.purpleDarkColor();
    private var buttonBackgroundColorDisabled: Int = BTColor.grayMediumColor();
    /**
     * Zero means no left drawable, matching the value getResourceId returns when the attribute is
     * absent.
     */
    private var buttonDrawableLeft: Int = 0

    //Construct the custom component
    constructor(context: Context) : super(context) {
        // No attributes are read here, so every field keeps its declared default.
        initView()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        attributeSet = attrs
        // Attributes must be read before initView, because initView ends with refreshViews, which
        // pushes the field values onto the Button.
        getDefinedAttributes()
        initView()
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        attributeSet = attrs
        getDefinedAttributes()
        initView()
    }

    //Called by constructor to initialize the button view
    private fun initView() {
        //Inflate shared layout
        layoutInflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?)!!
        // Attaching to this view makes the layout's children part of this component, which is why
        // findViewById on this finds them below.
        layoutInflater!!.inflate(R.layout.bt_component_button, this, true)
        //Reference widgets
        button = findViewById(R.id.componentButton)
        isMenuButtonDividerView = findViewById(R.id.isMenuButtonDividerView)
        //Set up button defaults and user-defined attributes
        refreshViews()
    }

    //Fetch all custom defined attribute values from the XML
    private fun getDefinedAttributes() {
        //Obtain the attribute set via resource reference; values are read by index into R.styleable.BTButton
        if (attributeSet != null) {
            // Passing 0 for defStyleAttr and defStyleRes means no default style is consulted.
            val sBTButtonAttrs = context.obtainStyledAttributes(attributeSet, R.styleable.BTButton, 0, 0)
            try {
                // Each index is a position in the generated R.styleable.BTButton array, so it must
                // follow that array's order; adding or renaming an attribute can shift the
                // positions.
                widthInDp = sBTButtonAttrs.getInteger(15, 0)
                heightInDp = sBTButtonAttrs.getInteger(11, 0)
                isEnabled = sBTButtonAttrs.getBoolean(12, true)
                isSingleLine = sBTButtonAttrs.getBoolean(14, true)
                isMenuButton = sBTButtonAttrs.getBoolean(13, false)
                // A missing attribute gives null from getString, which falls back to the default
                // label.
                buttonTextLabel = sBTButtonAttrs.getString(9).let { it } ?: "zenretix button"
                buttonTextSize = sBTButtonAttrs.getInteger(10, 0)
                buttonTextColor = sBTButtonAttrs.getColor(7, BTColor.getColor("#ffffff"))
                buttonTextColorDisabled = sBTButtonAttrs.getColor(8, BTColor.getColor("#B3ffffff"))
                buttonBorderColor = sBTButtonAttrs.getColor(3, BTColor.getColor("#ffffff"))
                buttonBorderColorFocused = sBTButtonAttrs.getColor(5, BTColor.getColor("#ffffff"))
                buttonBorderColorDisabled = sBTButtonAttrs.getColor(4, BTColor.grayMediumColor())
                buttonBackgroundColor = sBTButtonAttrs.getColor(0, BTColor.purpleColor())
                buttonBackgroundColorDisabled = sBTButtonAttrs.getColor(1, BTColor.grayMediumColor())
                buttonBackgroundColorFocused = sBTButtonAttrs.getColor(2, BTColor.purpleDarkColor())
                buttonDrawableLeft = sBTButtonAttrs.getResourceId(6, 0)
            } finally {
                // Recycling in finally returns the TypedArray even if one of the reads throws.
                sBTButtonAttrs.recycle()
            }
        }
    }

    //Allow outside classes to set the button text label, after view initialization
    fun setButtonText(buttonText: String) {
        buttonTextLabel = buttonText
        refreshViews()
    }

    //Update button view defaults and user-defined attribute values
    private fun refreshViews() {
        //Set up button defaults and user-defined attributes
        button.text = buttonTextLabel
        // The listener reads onClickEventListener at click time, so a listener set after
        // construction is still used.
        button.setOnClickListener(componentButtonClickListener)
        if (isEnabled) {
            button.isEnabled = true
            button.setTextColor(buttonTextColor)
            button.background = stateListDrawableEnabled()
        } else {
            button.isEnabled = false
            button.setTextColor(buttonTextColorDisabled)
            button.background = stateListDrawableDisabled()
        }
        button.isSingleLine = isSingleLine
        // The width is converted from dp to pixels and only applied when positive, so zero keeps
        // the layout's own width.
        if (widthInDp > 0) setWidth(button, dpToPx(widthInDp))
        if (heightInDp!! > 0) setHeight(button, dpToPx(heightInDp!!))
        if (buttonDrawableLeft != 0) setDrawableLeft(buttonDrawableLeft)
        if (buttonTextSize > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize.toFloat())
        isMenuButtonDividerView.visibility = if (isMenuButton) View.VISIBLE else View.GONE

        // Menu buttons switch to the regular typeface and show the divider; other buttons keep
        // whatever typeface they already have.
        if (isMenuButton) {
            setFontFaceRegular()
            isMenuButtonDividerView.visibility = View.VISIBLE
        } else {
            isMenuButtonDividerView.visibility = View.GONE
        }

    }

    //Allow outside classes to set the button's enabled state, after view initialization
    fun setButtonEnabled() {
        // Storing the flag means later refreshes, such as a setButtonText call, keep the enabled
        // state.
        isEnabled = true
        refreshViews()
    }

    //Allow outside classes to set the button's enabled state, after view initialization
    fun setButtonDisabled() {
        isEnabled = false
        refreshViews()
    }

    //Allow outside classes to set only the button's enabled appearance, after view initialization
    fun setButtonAppearanceEnabled() {
        // Only the colours change here; neither the field nor button.isEnabled is touched, so
        // clicks keep their current behaviour and the next refreshViews restores the look that
        // matches isEnabled.
        button.setTextColor(buttonTextColor)
        button.background = stateListDrawableEnabled()
    }

    //Allow outside classes to set only the button's disabled appearance, after view initialization
    fun setButtonAppearanceDisabled() {
        button.setTextColor(buttonTextColorDisabled)
        button.background = stateListDrawableDisabled()
    }

    //Allows outside classes to set the drawable resource inside the button
    fun setDrawableLeft(drawableBTResource: Int) {
        // The drawable is sized from R.dimen.buttonDrawableSize rather than its intrinsic size.
        leftDrawable(button, drawableBTResource, R.dimen.buttonDrawableSize)
    }

    //Allows outside classes to set custom text attributes
    fun setFontFaceBold() {
        button.typeface = BTUtils.fontSFProBold(context)
    }

    ///Allows outside classes to set custom text attributes
    fun setFontFaceMedium() {
        button.typeface = BTUtils.fontSFProMedium(context)
    }

    ///Allows outside classes to set custom text attributes
    fun setFontFaceRegular() {
        button.typeface = BTUtils.fontSFProRegular(context)
    }

    //Allows outside classes to set custom text attributes
    fun setButtonTextSize(buttonTextSize: Int?) {
        // The size is not stored in buttonTextSize, so a later refreshViews reapplies the field
        // value whenever that value is positive; the argument must be non-null because of the !!
        // call.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize!!.toFloat())
    }

    //Allows outside classes to set custom button attributes
    fun setButtonHeight(heightInDp: Int?) {
        this.heightInDp = heightInDp
        // The height is stored, so it survives later refreshes; a null argument throws at the !!
        // call.
        setHeight(button, dpToPx(this.heightInDp!!))
    }

    interface OnClickEventListener {
        fun onClick(clickedView: View)
    }
    fun setOnClickEventListener(onClickEventListener: OnClickEventListener?) {
        this.onClickEventListener = onClickEventListener
    }
    /**
     * This property initializer runs before any secondary constructor body, so it already exists
     * when initView calls refreshViews.
     */
    private val componentButtonClickListener = View.OnClickListener { componentButtonView ->
        onClickEventListener?.onClick(componentButtonView)
    }

    //Define the state drawable
    private fun stateListDrawableEnabled(): StateListDrawable {
        val drawableBTNormalState = GradientDrawable()
        val drawableBTFocusState = GradientDrawable()
        val drawableBTPressedState = GradientDrawable()
        // Menu buttons get square corners, and other buttons get a 5dp radius, converted to
        // pixels.
        drawableBTNormalState.cornerRadius = dpToPx(if (isMenuButton) 0 else 5).toFloat()
        drawableBTFocusState.cornerRadius = dpToPx(if (isMenuButton) 0 else 5).toFloat()
        drawableBTPressedState.cornerRadius = dpToPx(if (isMenuButton) 0 else 5).toFloat()
        drawableBTPressedState.setStroke(dpToPx(1), buttonBorderColorFocused)
        drawableBTPressedState.setColor(buttonBackgroundColorFocused)
        drawableBTFocusState.setStroke(dpToPx(1), buttonBorderColorFocused)
        drawableBTFocusState.setColor(buttonBackgroundColorFocused)
        drawableBTNormalState.setStroke(dpToPx(1), buttonBorderColor)
        drawableBTNormalState.setColor(buttonBackgroundColor)
        val stateListDrawableBTButton = StateListDrawable()
        // A StateListDrawable uses the first entry whose states match, so pressed is checked
        // before focused, and the empty set, which matches everything, must be added last; for
        // example, a view that is both pressed and focused gets the pressed drawable.
        stateListDrawableBTButton.addState(intArrayOf(android.R.attr.state_pressed), drawableBTPressedState)
        stateListDrawableBTButton.addState(intArrayOf(android.R.attr.state_focused), drawableBTFocusState)
        stateListDrawableBTButton.addState(intArrayOf(), drawableBTNormalState)
        return stateListDrawableBTButton
    }

    //Define the state drawable
    private fun stateListDrawableDisabled(): StateListDrawable {
        // All three states use the disabled colours, so the background does not change on press or
        // focus.
        val drawableBTNormalState = GradientDrawable()
        val drawableBTFocusState = GradientDrawable()
        val drawableBTPressedState = GradientDrawable()
        drawableBTNormalState.cornerRadius = dpToPx(if (isMenuButton) 0 else 5).toFloat()
        drawableBTFocusState.cornerRadius = dpToPx(if (isMenuButton) 0 else 5).toFloat()
        drawableBTPressedState.cornerRadius = dpToPx(if (isMenuButton) 0 else 5).toFloat()
        drawableBTPressedState.setStroke(dpToPx(1), buttonBorderColorDisabled)
        drawableBTPressedState.setColor(buttonBackgroundColorDisabled)
        drawableBTFocusState.setStroke(dpToPx(1), buttonBorderColorDisabled)
        drawableBTFocusState.setColor(buttonBackgroundColorDisabled)
        drawableBTNormalState.setStroke(dpToPx(1), buttonBorderColorDisabled)
        drawableBTNormalState.setColor(buttonBackgroundColorDisabled)
        val stateListDrawableBTButton = StateListDrawable()
        stateListDrawableBTButton.addState(intArrayOf(android.R.attr.state_pressed), drawableBTPressedState)
        stateListDrawableBTButton.addState(intArrayOf(android.R.attr.state_focused), drawableBTFocusState)
        stateListDrawableBTButton.addState(intArrayOf(), drawableBTNormalState)
        return stateListDrawableBTButton
    }

    //Set a drawable, sized from a dimension resource, on the left side of the button
    private fun leftDrawable(targetButton: Button, drawableBTResource: Int = 0, dimenResSize: Int) {
        val drawableBTButton =  ContextCompat.getDrawable(targetButton.context, drawableBTResource)
        // The same pixel size is used for width and height, giving a square drawable.
        val drawableBTButtonSizePx = targetButton.resources.getDimensionPixelSize(dimenResSize)
        // Bounds must be set because setCompoundDrawables draws using the bounds already on the
        // drawable, unlike setCompoundDrawablesWithIntrinsicBounds.
        drawableBTButton?.setBounds(0, 0, drawableBTButtonSizePx, drawableBTButtonSizePx)
        // Passing null for top, right and bottom clears any compound drawables previously set on
        // those sides.
        targetButton.setCompoundDrawables(drawableBTButton, null, null, null)
    }
}
