/*
 * Shows brand rows in a RecyclerView, each with an icon, name, point bonus and a favorite heart,
 * and narrows them with a search string. Two lists are kept: brandsList is what is displayed, and
 * brandsArrayList is the full set that filter rebuilds brandsList from. Tapping a row posts
 * catalog events on the EventBus, then opens brand details for a signed-in user or messages the
 * main activity's handler. Tapping the heart updates the SDK's shared favorites set and posts an
 * add or delete event. setUser must be called before rows bind, because binding dereferences the
 * user with !!.
 */
package com.zenretix.zenretix.main.catalog

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTUserAvatar
import com.zenretix.zenretix.events.BTCatalogEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.lib.BTAnimations
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.datastore.BTUserDataStore

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class BTCatalogAdapter(private val context: Context, brandsList: MutableList<BTBrandData>?, private val favoritesEnabled: Boolean) : RecyclerView.Adapter<BTCatalogAdapter.ViewHolder>() {
    private var brandsList: MutableList<BTBrandData>? = null
    private var brandsArrayList: ArrayList<BTBrandData>? = null
    private var btUser: BTUserDataStore? = null
    private var categoryId: String? = null
    private var recyclerView: RecyclerView? = null
    internal var isFavoritesList: Boolean? = false
        set(isFavoritesList) {
            field = isFavoritesList
        }

    init {
        this.brandsList = brandsList
        // Throws if the constructor gets a null list; the copy gives filter an unfiltered source
        // that survives later replacement of brandsList.
        brandsArrayList = ArrayList(this.brandsList!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bt_main_catalog_view_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads the holder's current adapter position rather than the position argument.
        val currentPosition = holder.adapterPosition
        val brandData = brandsList!![currentPosition]
        // Prefers the icon URL and falls back to the full image URL only when the icon URL is
        // empty.
        val brandImageUrl = if (brandData.iconImageUrl.length > 0) brandData.iconImageUrl else brandData.imageUrl
        holder.brandImageView.setImageUrl(brandImageUrl, R.drawable.brand_icon_placeholder)
        holder.brandNameTextView.text = brandData.displayName
        // A multiplier of 2 renders as "2x point bonus".
        holder.pointsMultiplierTextView.text = String.format("%sx point bonus", brandData.perksPointsMultiplier)
        holder.itemView.setOnClickListener {
            // The keyboard-hide event is posted before the brand-selected event, so listeners see
            // them in that order.
            EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_HIDE_KEYBOARD))
            val catalogEvent = BTCatalogEvent(BTEventAction.CATALOG_SELECT_BRAND)
            catalogEvent.brand = brandData
            catalogEvent.categoryId = categoryId
            EventBus.getDefault().post(catalogEvent)
            if (btUser != null && btUser!!.isAuthUser) {
                val intent = Intent(context, BTCatalogBrandDetailsActivity::class.java)
                intent.putExtra("brand", brandData as Serializable)
                context.startActivity(intent)
            } else {
                BTMainViewActivity.handler?.sendEmptyMessage(4)
            }
            try {
                // Relies on setUser having been called; a null user throws here and in the
                // visibility check below.
                BTAppGlobals.instance.trackEvent(BTEventCategory.Catalog.name, BTEventType.Catalog_Brand_Tapped.name,
                        JSONObject().put("Is_Logged_In", btUser!!.isAuthUser).put("Brand", brandData.displayName))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // The heart appears only for a signed-in user with favorites enabled; otherwise it is
        // hidden and reset to the outline, so a recycled view never keeps a filled heart.
        if (btUser!!.isAuthUser && favoritesEnabled) {
            holder.favoriteButton.visibility = View.VISIBLE
            if (brandData.isSelectedFavorite) {
                holder.favoriteButton.setImageResource(R.drawable.icon_heart_filled_purple)
            } else {
                holder.favoriteButton.setImageResource(R.drawable.icon_heart_outline_medium_gray)
            }
        } else {
            holder.favoriteButton.visibility = View.GONE
            holder.favoriteButton.setImageResource(R.drawable.icon_heart_outline_medium_gray)
        }

        // brandData is the brand captured when this row was bound, not looked up again on click.
        holder.favoriteButton.setOnClickListener { view ->
            if (brandData.isSelectedFavorite) {
                ZenretixSDK.getInstance().sharedFavorites.remove(brandData.id)
                brandData.isSelectedFavorite = false
                // Position is read before notifyDataSetChanged, since the holder has no valid
                // adapter position after that call until the next layout.
                val position = holder.adapterPosition
                notifyDataSetChanged()
                // Action code 1 marks a removal; the add branch below sends 0.
                favoriteAction(1, brandData.id)
                // In the favorites-only list, an unfavorited brand is taken out of both the shown
                // and the full list.
                if (isFavoritesList!!) {
                    removeBrand(brandData, position)
                }
                try {
                    BTAppGlobals.instance.trackEvent(BTEventCategory.Catalog.name,
                            BTEventType.Catalog_Brand_Unfavorited.name,
                            JSONObject().put("Brand", brandData.displayName))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else {
                ZenretixSDK.getInstance().sharedFavorites.add(brandData.id)
                brandData.isSelectedFavorite = true
                notifyDataSetChanged()
                favoriteAction(0, brandData.id)
                try {
                    BTAppGlobals.instance.trackEvent(BTEventCategory.Catalog.name,
                            BTEventType.Catalog_Brand_Favorited.name,
                            JSONObject().put("Brand", brandData.displayName))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            BTAnimations.scaleViewWithBounce(view, 1.2f, 100, 100)
        }
    }

    override fun getItemCount(): Int {
        return brandsList!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Replaces the shown list and rebuilds the full list from it, so later filtering starts from
     * the new set.
     */
    fun setItems(list: MutableList<BTBrandData>) {
        this.brandsList = list
        this.brandsArrayList = ArrayList()
        this.brandsArrayList!!.addAll(this.brandsList!!)
        notifyDataSetChanged()
    }


    fun filter(charText: String) {
        // Both query and names are lowercased and stripped of anything but letters, digits and
        // spaces, so "H&M" becomes "hm".
        val subWord = charText.toLowerCase(Locale.getDefault())
                .replace("[^a-zA-Z0-9 ]".toRegex(), "")

        brandsList = ArrayList()

        // A query that is empty after stripping restores the full list.
        if (subWord.isEmpty()) {
            brandsList!!.addAll(brandsArrayList!!)
        } else {
            for (bean in brandsArrayList!!) {

                val match = bean.displayName.toLowerCase(Locale.getDefault())
                        .replace("[^a-zA-Z0-9 ]".toRegex(), "")

                // Word-prefix match: the query "app" matches "blue apple" through the word
                // "apple"; a brand is added once for every matching word.
                for (matchWord in TextUtils.split(match, " ")) {
                    if (matchWord.startsWith(subWord)) {
                        brandsList!!.add(bean)
                    }
                }

                // A multi-word query also matches when the whole name starts with it, as "blue a"
                // does for "blue apron"; keywords are checked only when this branch does not
                // apply.
                if (subWord.contains(" ") && match.startsWith(subWord)) {
                    brandsList!!.add(bean)
                } else if (bean.keywords.size > 0) {
                    for (keyword in bean.keywords!!) {
                        val subKeyword = keyword.toLowerCase(Locale.getDefault())
                                .replace("[^a-zA-Z0-9 ]".toRegex(), "")
                        if (subKeyword.startsWith(subWord)) {
                            brandsList!!.add(bean)
                        }
                    }
                }
            }

            // Drop duplicate matches by brand id, keeping first-seen order
            val linkedHashMap = LinkedHashMap<String, BTBrandData>()
            // A brand can be added several times above; keying by id keeps one entry per brand at
            // its first-seen position.
            for (bean in brandsList!!) {
                linkedHashMap.put(bean.id, bean)
            }

            brandsList = ArrayList(linkedHashMap.values)
        }

        notifyDataSetChanged()
    }

    fun setUser(btUser: BTUserDataStore) {
        this.btUser = btUser
    }

    fun setCategoryId(id: String?) {
        this.categoryId = id
    }

    /**
     * Sends the action code with the brand id, using an empty string when the id is null.
     */
    private fun favoriteAction(action: Int, brandId: String?) {
        val catalogEvent = BTCatalogEvent(BTEventAction.CATALOG_ADD_DELETE_FAVORITE)
        catalogEvent.action = action
        catalogEvent.favoriteBrandId = brandId ?: ""
        EventBus.getDefault().post(catalogEvent)
    }

    private fun removeBrand(brandData: BTBrandData, position: Int) {
        brandsList!!.remove(brandData)
        brandsArrayList!!.remove(brandData)
        // After removing position 2 from a list that now holds 4 items, the 2 rows from position 2
        // onward are rebound so their positions stay current.
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, brandsList!!.size - position)
        // Once no shared favorites remain, message 1 is sent to the categories activity's handler
        // if one exists.
        if (ZenretixSDK.getInstance().sharedFavorites.size == 0) {
            BTCatalogCategoriesActivity.handler?.sendEmptyMessage(1)
        }
    }

    /**
     * Looks up the row's child views once per holder so binding does not search the layout again.
     */
    inner class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        var brandImageView: BTUserAvatar
        var favoriteButton: ImageView
        var brandNameTextView: TextView
        var pointsMultiplierTextView: TextView

        init {
            brandImageView = view.findViewById(R.id.brandImageView)
            favoriteButton = view.findViewById(R.id.favoriteButton)
            brandNameTextView = view.findViewById(R.id.brandNameTextView)
            pointsMultiplierTextView = view.findViewById(R.id.pointsMultiplierTextView)
        }
    }
}
