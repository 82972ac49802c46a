/*
 * Eases progress t as 1 − e^(−t/amplitude)·cos(frequency·t): 0 at t=0, then decaying swings around
 * 1; amplitude 1, frequency 10 gives about 1.31 at t=1.
 */
package com.zenretix.zenretix.lib

import android.view.animation.Interpolator

class BTBounceInterpolator : Interpolator {
    private var mAmplitude = 1.0
    private var mFrequency = 10.0

    constructor(amplitude: Double, frequency: Double) {
        mAmplitude = amplitude
        mFrequency = frequency
    }

    override fun getInterpolation(time: Float): Float {
        return (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1).toFloat()
    }
}
