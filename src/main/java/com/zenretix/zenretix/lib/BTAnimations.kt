/*
 * Wraps Android view animations: paired ObjectAnimators for scaling, TranslateAnimation for
 * slides, and a private Animation subclass that rewrites layout params on every frame to resize.
 * TranslateAnimation moves only the drawing, not the layout, and with fillAfter false the view
 * snaps back to its laid-out spot when the animation ends. So each slide-out or hide method
 * changes visibility in onAnimationEnd to keep the view hidden. Distances come from width or
 * height, which are 0 before the view is measured, so a call made before layout animates nothing.
 */
package com.zenretix.zenretix.lib

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.view.animation.TranslateAnimation
import com.zenretix.zenretix.R

object BTAnimations {

    /**
     * Starts two animators from the current scaleX and scaleY towards endScale, with equal
     * durations so the scaling stays uniform around the view's pivot.
     */
    fun scaleView(v: View, endScale: Float, duration: Int) {
        val animatorX = ObjectAnimator.ofFloat(v, "scaleX", endScale)
        animatorX.setDuration(duration.toLong())
        animatorX.start()
        val animatorY = ObjectAnimator.ofFloat(v, "scaleY", endScale)
        animatorY.setDuration(duration.toLong())
        animatorY.start()
    }

    /**
     * The delay runs from this call, not from the end of the first animation: (v, 1.2f, 150, 150)
     * grows for 150 ms and then shrinks back to 1 for 150 ms; milis must be non-null or !! throws
     * NullPointerException.
     */
    fun scaleViewWithBounce(v: View, endScale: Float, duration: Int, milis: Int?) {
        scaleView(v, endScale, duration)
        val handler = Runnable {
            scaleView(v, 1f, duration)
        }
        v.postDelayed(handler, milis!!.toLong())
    }

    fun tabSlideToRight(fromView: View, toView: View) {
        // Moves fromView right by four times toView's width (a width of 100 px gives 400 px) in
        // 100 ms; toView is not animated, only revealed at the end.
        val animate = TranslateAnimation(0f, (toView.width * 4).toFloat(), 0f, 0f)
        animate.duration = 100
        animate.fillAfter = false
        animate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            // Because fillAfter is false fromView returns to its origin here, so it must be made
            // INVISIBLE in the same step to stay out of sight.
            override fun onAnimationEnd(animation: Animation) {
                toView.visibility = View.VISIBLE
                fromView.visibility = View.INVISIBLE
            }
        })
        fromView.startAnimation(animate)
    }

    fun tabSlideToLeft(fromView: View, toView: View) {
        // Same as tabSlideToRight with the distance negated, so fromView leaves to the left.
        val animate = TranslateAnimation(0f, (-toView.width * 4).toFloat(), 0f, 0f)
        animate.duration = 100
        animate.fillAfter = false
        animate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                toView.visibility = View.VISIBLE
                fromView.visibility = View.INVISIBLE
            }
        })
        fromView.startAnimation(animate)
    }

    fun slideUp(view: View, duration: Int) {
        // Starts one view height below its place and rises into it; visibility is not touched, so
        // the caller must make the view visible first.
        val animate = TranslateAnimation(0f, 0f, view.height.toFloat(), 0f)
        animate.duration = duration.toLong()
        animate.fillAfter = false
        view.startAnimation(animate)
    }

    fun slideDown(view: View, duration: Int) {
        // Sinks by its own height; GONE at the end also frees its layout space.
        val animate = TranslateAnimation(0f, 0f, 0f, view.height.toFloat())
        animate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                view.visibility = View.GONE
            }
        })
        animate.duration = duration.toLong()
        animate.fillAfter = false
        view.startAnimation(animate)
    }

    fun showScreen(view: View, duration: Int) {
        // Enters from one view width to the right.
        val animate = TranslateAnimation(view.width.toFloat(), 0f, 0f, 0f)
        animate.duration = duration.toLong()
        animate.fillAfter = false
        view.startAnimation(animate)
    }

    fun hideScreen(view: View, duration: Int) {
        // Leaves to the right by its own width, then becomes GONE.
        val animate = TranslateAnimation(0f, view.width.toFloat(), 0f, 0f)
        animate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                view.visibility = View.GONE
            }
        })
        animate.duration = duration.toLong()
        animate.fillAfter = false
        view.startAnimation(animate)
    }

    fun resizeView(view: View, fromWidth: Float, fromHeight: Float, toWidth: Float, toHeight: Float, duration: Int) {
        // Use a hardware layer while the view is being resized
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Sizes are in pixels and are written straight into the view's layout params.
        val a = ResizeAnimation(view, fromWidth, fromHeight, toWidth, toHeight, duration)
        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // back to normal
                view.setLayerType(View.LAYER_TYPE_NONE, null)
            }
        })
        view.startAnimation(a)
    }

    fun shakeView(context: Context, view: View) {
        // The context is needed to resolve the animation resource, which is loaded again on each
        // call.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
    }

    /**
     * Interpolates width and height linearly: from 100x50 to 200x50 at interpolatedTime 0.5 gives
     * 150x50, cut to Int by toInt().
     */
    private class ResizeAnimation(private val mView: View, private val mFromWidth: Float, private val mFromHeight: Float, private val mToWidth: Float, private val mToHeight: Float, duration: Int) : Animation() {
        init {
            this.duration = duration.toLong()
        }
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            var height = mFromHeight + (mToHeight - mFromHeight) * interpolatedTime
            val width = mFromWidth + (mToWidth - mFromWidth) * interpolatedTime
            // Mutates the existing params in place and then calls requestLayout, so the view must
            // already have layout params.
            val p = mView.layoutParams
            p.height = height.toInt()
            p.width = width.toInt()
            mView.requestLayout()
        }

        /**
         * Returning true tells the framework that this animation changes the view's bounds.
         */
        override fun willChangeBounds(): Boolean {
            return true
        }
    }
}
