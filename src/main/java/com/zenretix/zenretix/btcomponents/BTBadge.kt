/*
 * Draws a badge whose text colour, background colour and border come from XML attributes, falling
 * back to the defaults in the field initialisers. When attributes are given, the constructors read
 * them before inflating, so the first refreshViews already uses them. The layout holds two
 * TextViews: a square one and a rounded one. isBadgeDefault decides which one is visible, but both
 * are always styled and both receive the badge text. Styling changes the GradientDrawable found
 * inside each TextView's background.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor

class BTBadge : BTComponent {
    private var layoutInflater: LayoutInflater? = null
    var badgeTextView: TextView? = null
        private set
    var badgeRoundCornerTextView: TextView? = null
        private set

    private var isBadgeDefault: Boolean = true
    private var badgeBorderWidth: Float = 0.toFloat()
    private var badgeBorderColor: Int = BTColor.redColor()
    private var badgeBackgroundColor: Int = BTColor.yellowColor()
    private var badgeTextColor: Int = BTColor.grayDarkestColor()
    private var attributeSet: AttributeSet? = null

    /**
     * Without attributes the field defaults apply unchanged.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        attributeSet = attrs
        getDefinedAttributes()
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        attributeSet = attrs
        getDefinedAttributes()
        initView()
    }

    private fun initView() {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        assert(layoutInflater != null)
        layoutInflater!!.inflate(R.layout.bt_component_badge, this, true)
        badgeTextView = findViewById(R.id.badgeTextView)
        badgeRoundCornerTextView = findViewById(R.id.badgeRoundCornerTextView)

        refreshViews()
    }

    // load attributes like border color, border width, etc
    private fun getDefinedAttributes() {
        if (attributeSet != null) {
            // Values are read by index from the BTBadge styleable. Each default is the same as its
            // field's initial value, so a missing attribute gives the same result as the
            // Context-only constructor.
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BTBadge, 0, 0)
            try {
                isBadgeDefault = typedArray.getBoolean(4, true)
                badgeBorderWidth = typedArray.getFloat(2, 0.0f)
                badgeBorderColor = typedArray.getColor(1, BTColor.redColor())
                badgeBackgroundColor = typedArray.getColor(0, BTColor.yellowColor())
                badgeTextColor = typedArray.getColor(3, BTColor.grayDarkestColor())
            } finally {
                // close resource
                typedArray.recycle()
            }
        }
    }

    // update view with new border, text etc
    // called from Class constructor to initialize the view with default/defined definition
    private fun refreshViews() {
        if (isBadgeDefault) {
            badgeTextView!!.visibility = View.VISIBLE
            badgeRoundCornerTextView!!.visibility = View.GONE
        } else {
            badgeTextView!!.visibility = View.GONE
            badgeRoundCornerTextView!!.visibility = View.VISIBLE
        }


        badgeTextView!!.setTextColor(badgeTextColor)
        badgeRoundCornerTextView!!.setTextColor(badgeTextColor)

        // The border width from XML is treated as dp and converted to pixels before it is used as
        // the stroke width.
        val badgeBorderWidthDP = dpToPx(badgeBorderWidth)

        updateBorderAndBackgroundColor(badgeTextView!!, badgeBorderWidthDP)
        updateBorderAndBackgroundColor(badgeRoundCornerTextView!!, badgeBorderWidthDP)
    }

    /**
     * Both views get the value, so the text is correct whichever one isBadgeDefault made visible.
     */
    fun setBadgeNumber(value: String) {
        badgeTextView!!.text = value
        badgeRoundCornerTextView!!.text = value
    }

    private fun updateBorderAndBackgroundColor(badgeView: TextView, borderWidth: Float) {

        // The layout background must be a StateListDrawable whose first child is a
        // GradientDrawable, or a cast here throws ClassCastException. mutate() gives this view its
        // own drawable state, so colour changes don't reach other views that share the same
        // resource.
        val drawableState = badgeView.background.mutate() as StateListDrawable
        val drawableContainerState = drawableState.constantState as DrawableContainer.DrawableContainerState
        val gradientDrawable = drawableContainerState.children[0] as GradientDrawable
        // set background color
        gradientDrawable.setColor(badgeBackgroundColor)
        // set or update border color and border width
        gradientDrawable.setStroke(Math.round(borderWidth), badgeBorderColor)
    }


}
