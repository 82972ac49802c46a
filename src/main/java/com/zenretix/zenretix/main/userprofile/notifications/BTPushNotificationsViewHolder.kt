/*
 * Holds the name label and toggle of one notification row, looked up once per inflated row so
 * binding does not search the view tree again.
 */
package com.zenretix.zenretix.main.userprofile.notifications

import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.R

class BTPushNotificationsViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    var nameTextView: TextView
    var toggleButton: ToggleButton

    init {
        nameTextView = view.findViewById(R.id.nameTextView)
        toggleButton = view.findViewById(R.id.toggleButton)
    }
}
