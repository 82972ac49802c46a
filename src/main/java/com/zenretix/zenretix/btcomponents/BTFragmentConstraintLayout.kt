/*
 * Builds a ConstraintLayout that, in every constructor, adds a BTBanner spanning the full width as
 * its first child. The banner shares the id btConstraintLayoutBanner with the banner in
 * BTConstraintLayout.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zenretix.zenretix.R

class BTFragmentConstraintLayout : ConstraintLayout {
  // region Lifecycle
  constructor(context: Context) : super(context) { initView() }
  constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) { initView() }
  constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) { initView() }
  // endregion

  // region Private Methods
  private fun initView() {
    val banner = BTBanner(this.context)

    banner.id = R.id.btConstraintLayoutBanner
    banner.layoutParams = ConstraintLayout.LayoutParams(
      0,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // The banner must be added before cloning, otherwise the set would not hold it and applyTo
    // would not constrain it.
    this.addView(banner)

    var constraintSet = ConstraintSet()
    constraintSet.clone(this)
    // Width 0 with both horizontal connections fills the width; no vertical constraint is set, so
    // the banner sits at the top.
    constraintSet.connect(banner.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
    constraintSet.connect(banner.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
    constraintSet.applyTo(this)
  }
  // endregion
}
