/*
 * Binds one row of a contact-methods RecyclerView list. The row has an image and a text on each
 * side. Their four views are looked up once, when the holder is built, so the adapter can set them
 * again on every bind.
 */
package com.zenretix.zenretix.main.userprofile.myinformation

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R

class BTContactMethodsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    internal var leftImageView: ImageView
    internal var leftTextView: TextView
    internal var rightTextView: TextView
    internal var rightImageView: ImageView

    init {
        leftImageView = view.findViewById(R.id.leftImageView)
        leftTextView = view.findViewById(R.id.leftTextView)
        rightTextView = view.findViewById(R.id.rightTextView)
        rightImageView = view.findViewById(R.id.rightImageView)
    }
}
