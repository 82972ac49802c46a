/*
 * Counts down time for a wallet card page holder. Each tick splits the remaining milliseconds into
 * hours, minutes and seconds, and writes zero-padded hours and minutes to the holder. When the
 * seconds part is zero, it slides the minutes view up by its own height over one second. When the
 * countdown ends, the holder's resetTimer is called.
 */
package com.zenretix.zenretix.main.wallet

import android.os.CountDownTimer
import android.view.animation.TranslateAnimation

import java.util.Locale
import java.util.concurrent.TimeUnit

internal class BTWalletCardPageCountDownTimer
(private val holder: BTWalletCardPageRecyclerViewHolder, private val diff: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        var millisUntilFinished = millisUntilFinished
        // Example: 3,723,000 ms gives hours 1, leaving 123,000; minutes 2, leaving 3,000; seconds
        // 3, so the row shows "01" and "02".
        val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
        millisUntilFinished -= TimeUnit.HOURS.toMillis(hours)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
        millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
        val hh = String.format(Locale.getDefault(), "%02d", hours)
        val mm = String.format(Locale.getDefault(), "%02d", minutes)
        holder.timerHoursTextView.text = hh
        // Seconds are never shown; they only gate the slide animation to ticks that land on a
        // whole minute.
        if (seconds == 0L) {
            val anim = TranslateAnimation(
                    0f,
                    0f,
                    0f,
                    (-holder.timerMinutesTextView.height).toFloat())
            anim.duration = 1000
            holder.timerMinutesTextView.startAnimation(anim)
        }
        holder.timerMinutesTextView.text = mm
    }

    override fun onFinish() {
        holder.resetTimer()
    }
}
