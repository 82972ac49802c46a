/*
 * Fills each list row either from a plain list of strings or from a list of five-string rows. The
 * extended list wins whenever it is non-null, and getCount and getView both branch on that same
 * null check, so the two lists are never mixed. A row view is inflated once and then recycled. On
 * each getView call the text, both images, their visibility and the text's start margin are set
 * again, so a recycled row shows nothing left over from its earlier position.
 */
package com.zenretix.zenretix.lib.menu

import android.content.Context
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class BTMenuButtonAdapter(
    private val array: ArrayList<String>?,
    private val arrayExtended: ArrayList<Array<String>>?,
    private val context: Context
) : BaseAdapter() {

    private var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        // If both lists are null, the !! throws a NullPointerException, so at least one list must
        // be passed.
        return arrayExtended?.size ?: array!!.size
    }

    override fun getItem(position: Int): Any {
        // Returns the position itself, not the row's data, so getItem(2) yields 2.
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = convertView ?: inflater.inflate(R.layout.bt_menu_button_list_item, parent, false)

        val leftImageView = rowView.findViewById<ImageView>(R.id.leftImageView)
        val centerTextView = rowView.findViewById<TextView>(R.id.centerTextView)
        val rightTextView = rowView.findViewById<TextView>(R.id.rightTextView)
        val rightImageView = rowView.findViewById<ImageView>(R.id.rightImageView)

        if (arrayExtended != null) {
            // Extended rows: [0] left image, [1] center text, [2] right text,
            // [3] right drawable name, [4] left image source ("base64" or "resource")
            val leftImageString = this.arrayExtended[position][0]
            val leftImageSource = this.arrayExtended[position][4]

            when (leftImageSource) {
                "base64" -> {
                    // Malformed Base64 input makes decode throw IllegalArgumentException.
                    val decodedString = Base64.decode(leftImageString, Base64.DEFAULT)
                    // The decoded bytes are cached on disk but kept out of the memory cache, and
                    // the bank icon shows until Glide finishes loading.
                    val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .skipMemoryCache(true)
                        .priority(Priority.IMMEDIATE)
                        .placeholder(R.drawable.icon_bank)

                    Glide.with(context).asBitmap().load(decodedString).apply(options).into(leftImageView)
                    leftImageView.visibility = View.VISIBLE
                }
                "resource" -> {
                    // getIdentifier returns 0 when no drawable has this name.
                    val id = context.resources.getIdentifier(leftImageString, "drawable", context.packageName)
                    Glide.with(context).load(id).into(leftImageView)
                    leftImageView.visibility = View.VISIBLE
                }
                else -> {
                    leftImageView.setImageDrawable(null)
                    // INVISIBLE keeps the empty image's space in the layout, unlike the GONE used
                    // for plain rows.
                    leftImageView.visibility = View.INVISIBLE
                }
            }

            centerTextView.text = this.arrayExtended[position][1]
            rightTextView.text = this.arrayExtended[position][2]

            val rightImageStr = this.arrayExtended[position][3]
            // An empty drawable name hides the right icon instead of looking up an identifier.
            if (rightImageStr.isNotEmpty()) {
                val id = context.resources.getIdentifier(rightImageStr, "drawable", context.packageName)
                Glide.with(context).load(id).into(rightImageView)
                rightImageView.visibility = View.VISIBLE
            } else {
                rightImageView.setImageDrawable(null)
                rightImageView.visibility = View.INVISIBLE
            }

            val centerTextViewLayoutParams = centerTextView.layoutParams as ViewGroup.MarginLayoutParams
            // Extended rows get a 16dp start margin, while plain rows get 24dp.
            centerTextViewLayoutParams.marginStart = BTUtils.dpToPx(context, 16)
        } else {
            centerTextView.text = this.array!![position]

            leftImageView.setImageDrawable(null)
            rightImageView.setImageDrawable(null)
            // GONE takes both images out of the layout, so the center text can use their space.
            leftImageView.visibility = View.GONE
            rightImageView.visibility = View.GONE

            val centerTextViewLayoutParams = centerTextView.layoutParams as ViewGroup.MarginLayoutParams
            centerTextViewLayoutParams.marginStart = BTUtils.dpToPx(context, 24)
        }

        return rowView
    }
}
