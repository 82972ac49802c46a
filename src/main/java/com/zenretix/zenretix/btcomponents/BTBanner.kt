/*
 * Shows stacked, dismissible message banners inside the LinearLayout inflated from
 * bt_component_banner. show builds one horizontal row with createBannerView, wires its close icon,
 * adds it to parentView, fades it in and, when a lifetime is given, schedules its removal.
 * Dismissal by tap or timer fades the row out, then after 500 ms starts slide_up on the row below
 * it and removes the row. Every public member dereferences parentView with !!, so it relies on
 * initView having run in the constructor.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils

/**
 * Banner component
 */
class BTBanner : BTComponent {
    private var layoutInflater: LayoutInflater? = null
    /**
     * Container that receives every banner row; null until initView finds it in the inflated
     * layout.
     */
    var parentView: LinearLayout? = null
        private set

    /**
     * Number of banners currently shown.
     */
    val count: Int?
        get() = parentView!!.childCount

    /**
     * Each constructor calls initView so parentView is set before show or removeBanner can be
     * called.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initView() }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) { initView() }

    private fun initView() {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        assert(layoutInflater != null)
        // attachToRoot is true, so the layout's views become children of this component and
        // findViewById on the next line can reach parentView.
        layoutInflater!!.inflate(R.layout.bt_component_banner, this, true)
        parentView = findViewById<View>(R.id.parentView) as LinearLayout
    }

    /**
     * Create banner view with provided message and background color. Dynamically builds banner view to be shown.
     * @param message | Message to be displayed on banner
     * @param backgroundColor | Background color of the banner
     */
    private fun createBannerView(message: String, backgroundColor: Int?): LinearLayout {
        // The child order matters: the message is child 0 and the close icon child 1, which
        // setCloseButtonListener relies on.
        val bannerContainer = LinearLayout(context)
        bannerContainer.orientation = LinearLayout.HORIZONTAL
        bannerContainer.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15))
        // A null color throws here even though the parameter type allows null.
        bannerContainer.setBackgroundColor(backgroundColor!!)

        val bannerLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // 10dp side margins and a 13dp bottom gap separate stacked banners.
        bannerLayoutParams.setMargins(dpToPx(10), 0, dpToPx(10), dpToPx(13))

        bannerContainer.layoutParams = bannerLayoutParams

        val messageTextView = TextView(context)
        messageTextView.typeface = BTUtils.fontSFProMedium(context)
        messageTextView.text = message
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        messageTextView.setTextColor(BTColor.getColor("#ffffff"))

        // Zero width with weight 1 lets the text take the width left after the icon and its 8dp
        // margin, so long messages wrap instead of pushing the icon out.
        val messageTextViewLayoutParams = LinearLayout.LayoutParams(
                dpToPx(0),
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        messageTextViewLayoutParams.weight = 1f
        messageTextViewLayoutParams.gravity = Gravity.CENTER_VERTICAL
        messageTextViewLayoutParams.setMargins(0, 0, dpToPx(8), 0)
        messageTextView.layoutParams = messageTextViewLayoutParams
        bannerContainer.addView(messageTextView)

        val closeButtonIconImageView = ImageView(context)
        closeButtonIconImageView.adjustViewBounds = true
        closeButtonIconImageView.setImageResource(R.drawable.icon_banner_close_button)
        // With adjustViewBounds the icon is capped at 20dp tall and keeps its aspect ratio.
        closeButtonIconImageView.maxHeight = dpToPx(20)
        val closeButtonIconImageViewLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        closeButtonIconImageViewLayoutParams.gravity = Gravity.TOP
        closeButtonIconImageView.layoutParams = closeButtonIconImageViewLayoutParams
        bannerContainer.addView(closeButtonIconImageView)
        return bannerContainer
    }

    /**
     * Shows new Banner view with provided message and background color. New banner is created and added
     * as a child of parent view.
     * @param message | Message to be displayed in banner
     * @param backgroundColor | Color of the banner background
     * @param lifetime | Time to keep banner displayed on screen
     */
    fun show(message: String, backgroundColor: Int?, lifetime: Int?) {
        val bannerView = createBannerView(message, backgroundColor)
        setCloseButtonListener(bannerView)
        parentView!!.addView(bannerView)
        bannerView.startAnimation(fadeIn())
        // A null lifetime leaves the banner up until its close icon is tapped.
        if (lifetime != null) {
            startCountDown(bannerView, lifetime)
        }
    }

    /**
     * lifetime is in milliseconds: for 3000, fade-out starts after 3 s and the row is removed at
     * 3.5 s.
     */
    private fun startCountDown(bannerView: LinearLayout, lifetime: Int?) {
        // The no-argument Handler binds to the calling thread's Looper, so show must run on a
        // thread that has one, normally the main thread.
        val handler = Handler()
        val runnable = Runnable {
            bannerView.startAnimation(fadeOut())
            val handler1 = Handler()
            handler1.postDelayed({
                slideNextBannerUp(bannerView)
                // The slide is started before removeView because getNextView needs the row still
                // attached to find its index.
                parentView!!.removeView(bannerView)
            }, 500)
        }
        handler.postDelayed(runnable, lifetime!!.toLong())
    }

    private fun setCloseButtonListener(bannerView: LinearLayout) {
        // The 500 ms delay lets the fade-out play before the row is removed.
        bannerView.getChildAt(1).setOnClickListener({
            bannerView.startAnimation(fadeOut())
            val handler = Handler()
            handler.postDelayed({
                slideNextBannerUp(bannerView)
                parentView!!.removeView(bannerView)
            }, 500)
        })
    }

    /**
     * check if their are others view exist below the removing view and slide them up
     * @param bannerView
     */
    internal fun slideNextBannerUp(bannerView: LinearLayout) {
        // Exceptions are printed and swallowed, so the caller still goes on to remove the row.
        try {
            if (count!! > 0) {
                val nextView1 = getNextView(bannerView)
                if (nextView1 != null) {
                    val animSlide = AnimationUtils.loadAnimation(context, R.anim.slide_up)
                    // Only the immediate next sibling is animated, not every row below.
                    getNextView(bannerView)!!.startAnimation(animSlide)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun fadeIn(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.fade_in)
    }

    internal fun fadeOut(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.fade_out)
    }

    private fun slideUp(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.slide_up)
    }

    /**
     * With exactly one child it fades out the child at index and removes it after 500 ms; with
     * more than one it removes all rows at once without animation.
     */
    fun removeBanner(index: Int?) {
        if (parentView!!.childCount > 0) {
            if (parentView!!.childCount == 1) {
                val bannerView = parentView!!.getChildAt(index!!) as LinearLayout
                bannerView.startAnimation(fadeOut())
                val handler = Handler()
                handler.postDelayed({ parentView!!.removeView(bannerView) }, 500)
            } else {
                parentView!!.removeAllViews()
            }
        }
    }

    companion object {
        fun getPreviousView(view: View): View? {
            // The view must have a ViewGroup parent or the cast throws; the first child yields
            // null.
            val viewGroup = view.parent as ViewGroup
            val index = viewGroup.indexOfChild(view)
            return if (index - 1 >= 0) viewGroup.getChildAt(index - 1) else null
        }

        fun getNextView(view: View): View? {
            val viewGroup = view.parent as ViewGroup
            val index = viewGroup.indexOfChild(view)
            // With three children, the view at index 1 returns index 2; at index 2 the check 3 > 3
            // fails and null is returned.
            return if (viewGroup.childCount > index + 1) viewGroup.getChildAt(index + 1) else null
        }
    }
}
