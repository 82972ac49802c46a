/*
 * Fires a burst of confetti in six colours over a given layout. Each of the three entry points
 * builds six separate ParticleSystem instances with identical settings, one per colour drawable,
 * and starts them one after another so the colours overlap on screen. The two activity-based
 * variants first call BTVibrate.vibrate with 400 and attach the particles to the activity. The
 * ViewGroup variant skips that call and draws inside the given parent, loading each drawable from
 * the context. Nothing is kept between calls, so every call starts a new set of emitters.
 */
package com.zenretix.zenretix.lib

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenretix.zenretix.R
import com.plattysoft.leonids.ParticleSystem
import java.util.Objects

object BTConfetti {

    /**
     * Peforms confetti animation only on full screen Activity using a ConstraintLayout as screen View
     */
    fun showConfettiOnConstraintLayout(activity: AppCompatActivity, layout: ConstraintLayout) {

        // This runs once per burst, before any emitter starts, not once per colour.
        BTVibrate.vibrate(activity, 400)
        // Each system holds up to 100 particles that live up to 5000 ms, and emits 50 per second
        // for 1000 ms. That gives about 50 pieces per colour and about 300 across the six systems.
        ParticleSystem(Objects.requireNonNull(activity), 100, R.drawable.ic_confetti_color1, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
        // The next five blocks repeat the same settings and change only the drawable, so any
        // change to speed, rotation or lifetime must be made in every block.
        ParticleSystem(activity, 100, R.drawable.ic_confetti_color2, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
        ParticleSystem(activity, 100, R.drawable.ic_confetti_color3, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
        ParticleSystem(activity, 100, R.drawable.ic_confetti_color4, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
        ParticleSystem(activity, 100, R.drawable.ic_confetti_color5, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
        ParticleSystem(activity, 100, R.drawable.ic_confetti_color6, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
    }

    /**
     * Peforms confetti animation only on full screen Activity using a LinearLayout as screen View
     */
    fun showConfettiOnLinearLayout(activity: AppCompatActivity, layout: LinearLayout) {

        // This follows the same sequence as the ConstraintLayout variant; the layout serves only
        // as the place the particles are emitted from.
        BTVibrate.vibrate(activity, 400)
        ParticleSystem(Objects.requireNonNull(activity), 100, R.drawable.ic_confetti_color1, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
        ParticleSystem(activity, 100, R.drawable.ic_confetti_color2, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
        ParticleSystem(activity, 100, R.drawable.ic_confetti_color3, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
        ParticleSystem(activity, 100, R.drawable.ic_confetti_color4, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
        ParticleSystem(activity, 100, R.drawable.ic_confetti_color5, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
        ParticleSystem(activity, 100, R.drawable.ic_confetti_color6, 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(layout, 50, 1000)
    }

    /**
     * Performs confetti animation on the given parent ViewGroup
     */
    fun showConfettiOnView(parentView: ViewGroup, context: Context) {

        // Attaching to parentView rather than an activity keeps the particles inside that
        // ViewGroup. requireNonNull throws NullPointerException if a colour drawable cannot be
        // loaded, and any later colours are then not started.
        ParticleSystem(parentView, 100,
                Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.ic_confetti_color1)), 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(parentView, 50, 1000)
        ParticleSystem(parentView, 100, 
                Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.ic_confetti_color2)), 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(parentView, 50, 1000)
        ParticleSystem(parentView, 100,
                Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.ic_confetti_color3)), 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(parentView, 50, 1000)
        ParticleSystem(parentView, 100,
                Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.ic_confetti_color4)), 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(parentView, 50, 1000)
        ParticleSystem(parentView, 100,
                Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.ic_confetti_color5)), 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(parentView, 50, 1000)
        ParticleSystem(parentView, 100,
                Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.ic_confetti_color6)), 5000L)
                .setRotationSpeed(144.toFloat())
                .setSpeedRange(0.2f, 0.5f)
                .emit(parentView, 50, 1000)
    }
}
