/*
 * Shows brands in a RecyclerView and narrows them by search text. The adapter keeps two lists:
 * brandsList is what getItemCount and onBindViewHolder read, while brandsArrayList is a full copy
 * taken in init and in setItems, so filter can rebuild brandsList from it on every call. filter
 * assigns brandsList a new list instead of changing the one passed in, then calls
 * notifyDataSetChanged. Each ViewHolder loads the brand image with Glide, shows the name and
 * reports debounced row clicks to the OnItemClickListener.
 */
package com.zenretix.zenretix.main.userprofile.invitefriends

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTDebouncedOnClickListener
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.util.Locale

import kotlin.math.roundToInt

class BTInviteBrandsAdapter(
    private val context: Context,
    private var brandsList: MutableList<BTBrandData>?,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<BTInviteBrandsAdapter.ViewHolder>() {

    /**
     * Unfiltered copy that filter reads from; the rows shown come from brandsList.
     */
    private var brandsArrayList = ArrayList<BTBrandData>()

    init {
        // The constructor list must be non-null here, or the !! throws while the adapter is built.
        brandsArrayList.addAll(brandsList!!)
    }

    interface OnItemClickListener {
        fun onItemClick(brand: BTBrandData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bt_account_invite_brands_view_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads the holder's current adapter position from brandsList, which after filter holds
        // only the matching brands.
        val item = brandsList!![holder.adapterPosition]
        holder.bind(item, listener)
    }

    override fun getItemCount(): Int = brandsList!!.size

    /**
     * The id is the row position, so after filter one id can stand for a different brand.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    fun setItems(list: MutableList<BTBrandData>) {
        brandsList = list
        brandsArrayList = ArrayList()
        brandsArrayList.addAll(brandsList!!)
        notifyDataSetChanged()
    }

    fun filter(charText: String) {
        // Lowercases, then strips every character other than ASCII letters, digits and spaces, so
        // "H&M" becomes "hm". Names and keywords get the same cleanup below so both sides compare
        // alike.
        val searchText = charText.lowercase(Locale.getDefault()).replace("[^a-zA-Z0-9 ]".toRegex(), "")
        brandsList = ArrayList()

        // The check uses the raw charText, so input made only of stripped characters, such as "&",
        // goes through the matching loop with an empty searchText, which every startsWith test
        // accepts.
        if (charText.isEmpty()) {
            brandsList!!.addAll(brandsArrayList)
        } else {
            // Return the properly filtered data
            for (brand in brandsArrayList) {
                var display: String
                // Word-prefix match on the cleaned name: "Bath & Body" becomes "bath  body" and
                // splits into "bath", "" and "body", so a search for "bo" matches on "body". A
                // brand is added once per matching word.
                val textSplit = TextUtils.split(
                    brand.displayName.lowercase(Locale.getDefault())
                        .replace("[^a-zA-Z0-9 ]".toRegex(), ""), " "
                )
                for (text in textSplit) {
                    if (text.startsWith(searchText)) {
                        brandsList!!.add(brand)
                    }
                }

                // Search within two words if text includes space
                display = brand.displayName.lowercase(Locale.getDefault())
                    .replace("[^a-zA-Z0-9 ]".toRegex(), "")
                // A search with a space, such as "nike a", is tested against the whole cleaned
                // name, so "Nike Air" matches even though no single word starts with it. Keywords
                // are checked only when this test fails.
                if (searchText.contains(" ") && display.startsWith(searchText)) {
                    brandsList!!.add(brand)
                } else if (brand.keywords.size > 0) {
                    // Otherwise search through keywords
                    for (s in brand.keywords) {
                        display = s.lowercase(Locale.getDefault())
                            .replace("[^a-zA-Z0-9 ]".toRegex(), "")
                        if (display.startsWith(searchText)) {
                            brandsList!!.add(brand)
                        }
                    }
                }
            }

            // Remove duplicates
            val uniqueList = LinkedHashMap<String, BTBrandData>()
            // The map is keyed by id, so only repeated matches of one brand collapse to one. The
            // first match fixes the position and the last one is kept.
            for (brand in brandsList!!) {
                uniqueList[brand.id] = brand
            }
            brandsList = ArrayList(uniqueList.values)
        }
        notifyDataSetChanged()
    }

    /**
     * Inner so bind can use the adapter's context for Glide and the dp conversion.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var groupView: LinearLayout = view.findViewById(R.id.groupView)
        var brandImageView: ImageView = view.findViewById(R.id.brandImageView)
        var brandNameTextView: TextView = view.findViewById(R.id.brandNameTextView)

        fun bind(brand: BTBrandData, listener: OnItemClickListener) {
            // Requests the image at 101 by 64 dp converted to pixels, keeps only the downloaded
            // source data in the disk cache, skips the memory cache and shows the placeholder
            // until the image arrives.
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(true)
                .override(BTUtils.dpToPx(context, 101f).roundToInt(), BTUtils.dpToPx(context, 64f).roundToInt())
                .priority(Priority.IMMEDIATE)
                .placeholder(R.drawable.card_placeholder_shape)
            Glide.with(context)
                .load(brand.imageUrl)
                .apply(options)
                .into(brandImageView)

            brandNameTextView.text = brand.displayName

            // The 300 ms value goes to BTDebouncedOnClickListener; only onDebouncedClick forwards
            // the brand to the listener.
            itemView.setOnClickListener(object : BTDebouncedOnClickListener(300L) {
                override fun onDebouncedClick(v: View) {
                    listener.onItemClick(brand)
                }
            })
        }
    }
}
