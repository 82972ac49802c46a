/*
 * Shows a circular progress spinner with an optional label whose text, color and visibility come
 * from XML attributes. The constructors read the attributes (when given) before initView inflates
 * the layout into this view and finds the spinner and label. refreshViews then applies those
 * values. Callers can reach both child views through the getters to drive them further.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor
import fr.castorflex.android.circularprogressbar.CircularProgressBar

class BTSpinnerView : BTComponent {
    private var layoutInflater: LayoutInflater? = null
    private var loadingSpinner: CircularProgressBar? = null
    private var loadingTextView: TextView? = null
    /**
     * Defaults are set during property initialization, before any constructor body, so they hold
     * for the single-argument constructor and are otherwise overwritten by getDefinedAttributes.
     * The label text defaults to the app's loading string and the color to white.
     */
    private var loadingText: String? = resources.getString(R.string.loading)
    private var loadingTextColor: Int? = BTColor.getColor("#ffffff")
    private var withLoadingText: Boolean? = false

    private var attributeSet: AttributeSet? = null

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

    fun getLoadingSpinner(): CircularProgressBar? {
        return loadingSpinner
    }

    fun getLoadingTextView(): TextView? {
        return loadingTextView
    }

    private fun initView() {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        assert(layoutInflater != null)
        layoutInflater!!.inflate(R.layout.bt_component_spinner_view, this, true)
        loadingSpinner = findViewById(R.id.loadingSpinner) as CircularProgressBar
        loadingTextView = findViewById(R.id.loadingTextView) as TextView
        refreshViews()
    }

    private fun getDefinedAttributes() {
        if (attributeSet != null) {
            val array = context.obtainStyledAttributes(
                    attributeSet, R.styleable.BTSpinnerView, 0, 0)
            try {
                // Loading text, its color and whether it is shown
                loadingText = array.getString(0) ?:
                        resources.getString(R.string.loading)
                loadingTextColor = array.getColor(1, BTColor.getColor("#ffffff"))
                withLoadingText = array.getBoolean(2, false)
            } finally {
                array.recycle()
            }
        }
    }

    private fun refreshViews() {
        // The label is GONE unless withLoadingText is true, but its text and color are still
        // applied, so it is ready if it is shown later.
        loadingTextView!!.visibility = if (withLoadingText!!) VISIBLE else GONE
        loadingTextView!!.text = loadingText
        loadingTextView!!.setTextColor(loadingTextColor!!)
    }
}
