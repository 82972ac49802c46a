/*
 * Backs the brand list of the alternatives screen and narrows it as the user types. It keeps two
 * lists: brandsArrayList is the full copy taken at construction or in setItems, and brandsList is
 * what is currently shown, rebuilt from the full copy on every filter call. Binding loads each
 * brand's image with Glide and sets its name. Tapping a row stores the brand in the SDK's purchase
 * cart and finishes the hosting activity.
 */
package com.zenretix.zenretix.checkout

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.cart.BTCartObject
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.util.Locale
import kotlin.math.roundToInt

@Suppress("DEPRECATION")
class BTCheckoutPromoCodeAlternativesAdapter(private val context: Context, brandsList: MutableList<BTBrandData>?) :
    RecyclerView.Adapter<BTCheckoutPromoCodeAlternativesAdapter.ViewHolder>() {

    private var brandsList: MutableList<BTBrandData>? = brandsList
    /**
     * This is the full, unfiltered copy; each filter call starts from it, so narrowing the list
     * never loses brands for later queries.
     */
    private var brandsArrayList: ArrayList<BTBrandData>? = ArrayList(brandsList!!)
    /**
     * Fetched once from the SDK singleton; row taps write the chosen brand into this cart object.
     */
    private val cart: BTCartObject = ZenretixSDK.getInstance().purchaseCartObject

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var groupView: LinearLayout = view.findViewById(R.id.groupView)
        var brandImageView: ImageView = view.findViewById(R.id.brandImageView)
        var brandNameTextView: TextView = view.findViewById(R.id.brandNameTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView: View = inflater.inflate(R.layout.bt_checkout_promo_code_alternatives_activity_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val i = holder.adapterPosition
        val brand = brandsList!![i]

        // Images are decoded at 101 by 64 dp converted to pixels and rounded, skipping the memory
        // cache while caching the source data on disk.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .skipMemoryCache(true)
            .override(BTUtils.dpToPx(context, 101.0f).roundToInt(), BTUtils.dpToPx(context, 64.0f).roundToInt())
            .priority(Priority.IMMEDIATE)
            .placeholder(R.drawable.card_placeholder_shape)

        Glide.with(context)
            .load(brand.imageUrl)
            .apply(requestOptions)
            .into(holder.brandImageView)

        holder.brandNameTextView.text = brand.displayName

        // The context has to be an AppCompatActivity for the cast to succeed; picking a brand
        // closes the screen straight away.
        holder.itemView.setOnClickListener {
            cart.brandForPurchase = brand
            (context as AppCompatActivity).finish()
        }
    }

    override fun getItemCount(): Int {
        return brandsList!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setItems(list: MutableList<BTBrandData>) {
        brandsList = list
        // Taking a fresh copy means later filtering does not change the caller's list.
        brandsArrayList = ArrayList(brandsList!!)
        notifyDataSetChanged()
    }

    fun filter(charText: String) {
        // Lowercases the query and drops everything except ASCII letters, digits and spaces, so
        // "Jerry's" becomes "jerrys". A query made only of stripped characters ends up empty, and
        // an empty prefix then matches every word.
        val searchText = charText.lowercase(Locale.getDefault()).replace("[^a-zA-Z0-9 ]".toRegex(), "")
        brandsList = ArrayList()
        // The empty check uses the raw text, so clearing the field restores the full list in its
        // original order.
        if (charText.isEmpty()) {
            brandsList!!.addAll(brandsArrayList!!)
        } else {

            for (brand in brandsArrayList!!) {

                val name = brand.displayName.lowercase(Locale.getDefault()).replace("[^a-zA-Z0-9 ]".toRegex(), "")
                // The name is split on single spaces, and a brand matches when any word starts
                // with the query: "Ben & Jerry's" becomes "ben  jerrys", so the query "je" matches
                // the word "jerrys".
                val chars: Array<out String> = TextUtils.split(name, " ")

                for (word in chars) {
                    if (word.startsWith(searchText)) {
                        brandsList!!.add(brand)
                    }
                }

                // A query with several words is matched against the whole name, otherwise keywords are checked
                if (searchText.contains(" ") && name.startsWith(searchText)) {
                    brandsList!!.add(brand)
                } else if (brand.keywords.size > 0) {
                    for (keyword in brand.keywords) {
                        // Keywords get the same normalisation as names before the prefix test.
                        if (keyword.lowercase(Locale.getDefault()).replace("[^a-zA-Z0-9 ]".toRegex(), "").startsWith(searchText)) {
                            brandsList!!.add(brand)
                        }
                    }
                }
            }

            // Remove duplicates by brand id, keeping the order
            val hashMap = LinkedHashMap<String, BTBrandData>()
            for (brand in brandsList!!) {
                // Repeated matches of one brand collapse into one entry. The position comes from
                // the first occurrence, and the stored object is the last one.
                hashMap[brand.id] = brand
            }
            brandsList = ArrayList(hashMap.values)

        }
        notifyDataSetChanged()
    }

}
