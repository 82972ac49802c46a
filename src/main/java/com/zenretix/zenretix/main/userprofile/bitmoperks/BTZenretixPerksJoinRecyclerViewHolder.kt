/*
 * Caches the views of one row in the perks join list, looking each one up from itemView once at
 * construction so an adapter can bind data and click handlers without repeated findViewById calls.
 * The row has two title views, two WebViews for content and instruction text, a continue button, a
 * join-later label and a terms label.
 */
package com.zenretix.zenretix.main.userprofile.bitmoperks

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton

class BTZenretixPerksJoinRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.imageView)
    val page1TitleTextView: TextView = itemView.findViewById(R.id.page1TitleTextView)
    val page2TitleTextView: TextView = itemView.findViewById(R.id.page2TitleTextView)
    val subtitleTextView: TextView = itemView.findViewById(R.id.subtitleTextView)
    val contentTextWebView: WebView = itemView.findViewById(R.id.contentTextWebView)
    val instructionTextWebView: WebView = itemView.findViewById(R.id.instructionTextWebView)
    val continueButton: BTButton = itemView.findViewById(R.id.continueButton)
    val joinLaterButton: TextView = itemView.findViewById(R.id.joinLaterButton)
    val termsTextView: TextView = itemView.findViewById(R.id.termsTextView)
}
