/*
 * Builds a navigation header by inflating a layout into itself and binding its child views. It
 * then sets their visibility, text and background from XML attributes. The AttributeSet
 * constructors read the attributes before initView runs, and initView ends with refreshViews,
 * which reads those fields, so the order matters. Without attributes the defaults apply: a white
 * background, an empty visible title, invisible buttons and no separator. Settings are read only
 * once, during construction.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor

/**
 * The views are readable from outside, for example to attach listeners, but they are assigned only
 * in initView during construction.
 */
@Suppress("MemberVisibilityCanBePrivate")
class BTNavigationHeader : BTComponent {
  // region Member Variables
  @Suppress("PropertyName")
  lateinit var parentView: LinearLayout
    private set

  lateinit var leftImageButton: ImageView
    private set

  lateinit var rightImageButton: ImageView
    private set

  @Suppress("PropertyName")
  lateinit var leftTextButton: TextView
    private set

  lateinit var rightTextButton: TextView
    private set

  @Suppress("PropertyName")
  lateinit var titleTextView: TextView
    private set

  lateinit var logoView: TextView
    private set

  lateinit var separatorView: View
    private set

  /**
   * These defaults are kept when there is no AttributeSet or when an attribute is missing from it.
   */
  private var navLogoOn: Boolean = false
  private var navWithLeftImageButton: Boolean = false
  private var navWithRightImageButton: Boolean = false
  private var navLeftButtonText: String = ""
  private var navRightButtonText: String = ""
  private var navTitleText: String = ""
  private var navBackgroundColor: Int = BTColor.whiteColor()
  private var navWithSeparator: Boolean = false

  private var attributeSet: AttributeSet? = null
  // endregion

  // region Lifecycle
  constructor(context: Context) : super(context) { initView() }
  /**
   * The attributes must be read before initView, because its closing refreshViews call uses the
   * fields they fill.
   */
  constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) { this.attributeSet = attributeSet; getDefinedAttributes(); initView() }
  constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) { this.attributeSet = attributeSet; getDefinedAttributes(); initView() }
  // endregion

  // region Private Methods
  private fun initView() {
    val layoutInflater: LayoutInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // attachToRoot true puts the inflated views under this view, so the findViewById calls below
    // search them.
    layoutInflater.inflate(R.layout.bt_component_navigation_header, this, true)

    parentView = this.findViewById(R.id.parentView)
    leftImageButton = this.findViewById(R.id.leftImageButton)
    rightImageButton = this.findViewById(R.id.rightImageButton)
    leftTextButton = this.findViewById(R.id.leftTextButton)
    rightTextButton = this.findViewById(R.id.rightTextButton)
    // The title is bound to the view with id leftTextView.
    titleTextView = this.findViewById(R.id.leftTextView)
    logoView = this.findViewById(R.id.logoView)
    separatorView = this.findViewById(R.id.separatorView)

    // refreshViews overwrites all seven of these visibilities right away, so they matter only
    // until it runs.
    leftImageButton.visibility = View.INVISIBLE
    rightImageButton.visibility = View.INVISIBLE
    leftTextButton.visibility = View.INVISIBLE
    rightTextButton.visibility = View.INVISIBLE
    titleTextView.visibility = View.GONE
    logoView.visibility = View.GONE
    separatorView.visibility = View.GONE

    refreshViews()
  }

  private fun getDefinedAttributes() {
    attributeSet?.let {
      val typedArray = this.context.obtainStyledAttributes(it, R.styleable.BTNavigationHeader, 0, 0)

      try {
        navLogoOn = typedArray.getBoolean(R.styleable.BTNavigationHeader_navLogoOn, false)
        navWithLeftImageButton = typedArray.getBoolean(R.styleable.BTNavigationHeader_navWithLeftImageButton, false)
        navWithRightImageButton = typedArray.getBoolean(R.styleable.BTNavigationHeader_navWithRightImageButton, false)
        // getString returns null for an absent attribute, and the empty string it maps to means
        // "no button" in refreshViews.
        navLeftButtonText = typedArray.getString(R.styleable.BTNavigationHeader_navLeftButtonText) ?: ""
        navRightButtonText = typedArray.getString(R.styleable.BTNavigationHeader_navRightButtonText) ?: ""
        navTitleText = typedArray.getString(R.styleable.BTNavigationHeader_navTitleText) ?: ""
        navBackgroundColor = typedArray.getColor(R.styleable.BTNavigationHeader_navBackgroundColor, BTColor.whiteColor())
        navWithSeparator = typedArray.getBoolean(R.styleable.BTNavigationHeader_navWithSeparator, false)

      } finally {
        // Recycling in finally returns the TypedArray even if reading an attribute throws.
        typedArray.recycle()
      }
    }
  }

  private fun refreshViews() {
    // The logo and the title are mutually exclusive; exactly one of them is visible.
    if (navLogoOn) {
      logoView.visibility = View.VISIBLE
      titleTextView.visibility = View.GONE
    } else {
      logoView.visibility = View.GONE
      titleTextView.visibility = View.VISIBLE
    }

    parentView.setBackgroundColor(navBackgroundColor)
    titleTextView.text = navTitleText

    // Buttons use INVISIBLE, not GONE, so hidden buttons keep their space in the layout.
    leftImageButton.visibility = if (navWithLeftImageButton) View.VISIBLE else View.INVISIBLE
    rightImageButton.visibility = if (navWithRightImageButton) View.VISIBLE else View.INVISIBLE
    // For example, navLeftButtonText "Back" shows the left text button with that text, while ""
    // hides it and clears its text.
    leftTextButton.visibility = if (navLeftButtonText.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    rightTextButton.visibility = if (navRightButtonText.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    leftTextButton.text = navLeftButtonText
    rightTextButton.text = navRightButtonText

    // The separator uses GONE, so when it is off it takes no height.
    separatorView.visibility = if (navWithSeparator) View.VISIBLE else View.GONE
  }
  // endregion
}
