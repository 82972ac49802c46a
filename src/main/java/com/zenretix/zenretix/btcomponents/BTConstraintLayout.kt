/*
 * Builds a ConstraintLayout that adds two children of its own in every constructor, before any
 * children inflated from XML: a full-width RelativeLayout strip pinned to the parent top, and a
 * full-width BTBanner. The strip holds a fixed-width label on the start side and a wrap-content
 * text on the end side. It is created GONE, so it takes no space until its visibility is changed.
 * Each added child gets a resource id, so other code can reach it through findViewById.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTUtils

class BTConstraintLayout : ConstraintLayout {
  // region Lifecycle
  constructor(context: Context) : super(context) { initView() }
  constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) { initView() }
  constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) { initView() }
  // endregion

  // region Private Methods
  private fun initView() {
    // Stage
    val stageId = R.id.btConstraintLayoutStage
    val stage = RelativeLayout(this.context)

    stage.id = stageId
    // A width of 0 combined with both left and right connections to the parent is a
    // match-constraint width, so the strip spans the whole parent width.
    stage.layoutParams = ConstraintLayout.LayoutParams(
      0,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )

    // The strip is added before cloning so the set captures it and applyTo finds it among the
    // children.
    this.addView(stage)

    var constraintSet = ConstraintSet()

    // Cloning copies the constraints of the children already present, so applying the set keeps
    // them and adds only the new connections.
    constraintSet.clone(this)
    constraintSet.connect(stage.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
    constraintSet.connect(stage.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
    // Only the top is connected, so the strip hangs from the parent top at its wrap-content
    // height.
    constraintSet.connect(stage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
    constraintSet.applyTo(this)

    // Stage TextView
    val stageTextView = TextView(this.context)

    stageTextView.id = R.id.btConstraintLayoutStageTextView
    // The label is 80dp wide (see below) with one line and END ellipsizing, so longer text is cut
    // off with an ellipsis instead of wrapping.
    stageTextView.text = "STAGE"
    stageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    stageTextView.setTextColor(ContextCompat.getColor(this.context, R.color.text_gray_button))
    stageTextView.includeFontPadding = false
    stageTextView.setBackgroundResource(R.drawable.stage_bg)
    stageTextView.gravity = Gravity.CENTER_HORIZONTAL
    stageTextView.typeface = BTUtils.fontSFProRegular(this.context)
    stageTextView.maxLines = 1
    stageTextView.ellipsize = TextUtils.TruncateAt.END

    val layoutParams = RelativeLayout.LayoutParams(BTUtils.dpToPx(this.context, 80), ViewGroup.LayoutParams.WRAP_CONTENT)
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)

    stageTextView.layoutParams = layoutParams

    stageTextView.setPadding(BTUtils.dpToPx(this.context, 2), BTUtils.dpToPx(this.context, 2), BTUtils.dpToPx(this.context, 2), BTUtils.dpToPx(this.context, 2))

    stage.addView(stageTextView)

    // Stage Version TextView
    val versionTextView = TextView(this.context)

    versionTextView.id = R.id.btConstraintLayoutVersionTextView
    // This text is a fixed literal with wrap-content width, aligned to the parent end, opposite
    // the start-aligned label.
    versionTextView.text = "3.0.0-11"
    versionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    versionTextView.setTextColor(ContextCompat.getColor(this.context, R.color.text_gray_button))
    versionTextView.includeFontPadding = false
    versionTextView.setBackgroundResource(R.drawable.stage_bg)
    versionTextView.gravity = Gravity.CENTER_HORIZONTAL
    versionTextView.typeface = BTUtils.fontSFProRegular(this.context)
    versionTextView.maxLines = 1
    versionTextView.ellipsize = TextUtils.TruncateAt.END

    val layoutVersionParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    layoutVersionParams.addRule(RelativeLayout.ALIGN_PARENT_END)

    versionTextView.layoutParams = layoutVersionParams

    // Horizontal padding is 8dp here against 2dp on the label, because this text sizes to its
    // content rather than to a fixed width.
    versionTextView.setPadding(BTUtils.dpToPx(this.context, 8), BTUtils.dpToPx(this.context, 2), BTUtils.dpToPx(this.context, 8), BTUtils.dpToPx(this.context, 2))

    stage.addView(versionTextView)

    // GONE removes the whole strip, and both texts in it, from layout.
    stage.visibility = View.GONE

    // Banner
    val banner = BTBanner(this.context)
    banner.id = R.id.btConstraintLayoutBanner
    banner.layoutParams = ConstraintLayout.LayoutParams(
      0,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )

    // The banner gets only horizontal constraints; with no vertical constraint, ConstraintLayout
    // places it at the top edge.
    this.addView(banner)

    // A fresh set is cloned so it includes the banner just added and the strip constraints already
    // applied.
    constraintSet = ConstraintSet()
    constraintSet.clone(this)
    constraintSet.connect(banner.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
    constraintSet.connect(banner.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
    constraintSet.applyTo(this)
  }
  // endregion
}
