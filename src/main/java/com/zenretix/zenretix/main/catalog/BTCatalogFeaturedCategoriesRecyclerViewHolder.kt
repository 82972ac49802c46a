/*
 * Binds one featured catalog category row: a title that opens the categories screen, and a
 * horizontal list of that category's brands. The caller sets category and then calls initView.
 * initView wires the title click and builds a new brands adapter. Each brand row is an inner
 * BrandsViewHolder that reads the outer category's template type to pick one of three layouts. A
 * brand tap posts hide-keyboard and select-brand events on the default EventBus, then opens brand
 * details or signals the main activity depending on authentication, and finally records an
 * analytics event.
 */
package com.zenretix.zenretix.main.catalog

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTUserAvatar
import com.zenretix.zenretix.events.BTCatalogEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.catalog.categories.BTCategoryData
import com.zenretix.sdk.api.catalog.categories.BTCategoryTemplateType
import com.zenretix.sdk.datastore.BTUserDataStore
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import kotlin.math.roundToInt

class BTCatalogFeaturedCategoriesRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleButton = itemView.findViewById<ConstraintLayout>(R.id.titleButton)
    private val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)
    private val brandsRecyclerView = itemView.findViewById<RecyclerView>(R.id.brandsRecyclerView)

    /**
     * Inner so that initView can read the outer category; set brand before calling initView. The
     * lookups below resolve itemView to this brand row's own view, not the outer category row.
     */
    inner class BrandsViewHolder(view: View): RecyclerView.ViewHolder(view) {
        // views
        private val iconWithDetailsView = itemView.findViewById<ConstraintLayout>(R.id.iconWithDetailsView)
        private val cardWithDetailsView = itemView.findViewById<ConstraintLayout>(R.id.cardWithDetailsView)
        private val iconView = itemView.findViewById<ConstraintLayout>(R.id.iconView)

        private val brandImageView = itemView.findViewById<BTUserAvatar>(R.id.brandImageView)
        private val brandNameTextView = itemView.findViewById<TextView>(R.id.brandNameTextView)
        private val pointsMultiplierTextView = itemView.findViewById<TextView>(R.id.pointsMultiplierTextView)

        private val brandImageView2 = itemView.findViewById<ImageView>(R.id.brandImageView2)
        private val brandNameTextView2 = itemView.findViewById<TextView>(R.id.brandNameTextView2)
        private val pointsMultiplierTextView2 = itemView.findViewById<TextView>(R.id.pointsMultiplierTextView2)

        private val brandImageView3 = itemView.findViewById<BTUserAvatar>(R.id.brandImageView3)

        // data
        lateinit var brand: BTBrandData

        fun initView() {
            // Shared by both text blocks; a multiplier whose toString is "3" gives "3x Pt Bonus".
            val perks = brand.perksPointsMultiplier.toString() + "x Pt Bonus"
            // Uses the full image URL when the brand's icon URL is empty, and passes the
            // placeholder drawable as the second argument.
            brandImageView.setImageUrl(if (brand.iconImageUrl.isNotEmpty()) brand.iconImageUrl else brand.imageUrl, R.drawable.brand_icon_placeholder)
            brandNameTextView.text = brand.displayName
            pointsMultiplierTextView.text = perks

            // Decodes to a fixed 120 by 83 dp size converted to pixels for this device, caches the
            // fetched source data on disk, and shows the placeholder shape until the load
            // finishes.
            val requestOption = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(BTUtils.dpToPx(itemView.context, 120f).roundToInt(), BTUtils.dpToPx(itemView.context, 83f).roundToInt())
                .priority(Priority.IMMEDIATE)
                .placeholder(R.drawable.card_placeholder_shape)
            // The request is tied to the row's context and always loads the full image URL,
            // cropped to fill, not the icon URL.
            Glide.with(itemView.context)
                .load(brand.imageUrl)
                .centerCrop().apply(requestOption)
                .into(brandImageView2)

            brandNameTextView2.text = brand.displayName
            pointsMultiplierTextView2.text = perks
            brandImageView3.setImageUrl(if (brand.iconImageUrl.isNotEmpty()) brand.iconImageUrl else brand.imageUrl, R.drawable.brand_icon_placeholder)

            // All three blocks are filled above regardless of template, so this only chooses which
            // one is visible. Any template type other than the two details kinds falls through to
            // the icon-only view.
            when (category.templateType) {
                BTCategoryTemplateType.IconWithDetails -> {
                    iconWithDetailsView.visibility = View.VISIBLE
                    cardWithDetailsView.visibility = View.GONE
                    iconView.visibility = View.GONE
                }
                BTCategoryTemplateType.CardWithDetails -> {
                    iconWithDetailsView.visibility = View.GONE
                    cardWithDetailsView.visibility = View.VISIBLE
                    iconView.visibility = View.GONE
                }
                else -> {
                    iconWithDetailsView.visibility = View.GONE
                    cardWithDetailsView.visibility = View.GONE
                    iconView.visibility = View.VISIBLE
                }
            }
        }
    }

    // data
    lateinit var category: BTCategoryData

    fun initView(btUser: BTUserDataStore) {
        titleTextView.text = category.displayName
        // On tap, walks the SDK's shared categories in order and opens the categories screen at
        // the first one whose lowercased name contains this category's lowercased name. For
        // example, "Coffee" matches "Coffee & Tea". If none matches, the tap does nothing.
        titleButton.setOnClickListener {
            var selectedIndex = 0
            for (categoryData in ZenretixSDK.getInstance().sharedCategories) {
                if (categoryData.displayName.lowercase(Locale.getDefault()).contains(category.displayName.lowercase(Locale.getDefault()))) {
                    // Send to category screen
                    val intent = Intent(itemView.context, BTCatalogCategoriesActivity::class.java)
                    // selectedIndex is incremented for every category checked before the match, so
                    // it equals the match's position in sharedCategories.
                    intent.putExtra("selectedIndex", selectedIndex)
                    intent.putExtra("allCategories", true)
                    itemView.context.startActivity(intent)
                    // hide keyboard
                    EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_HIDE_KEYBOARD))
                    // Stops at the first match so that only one screen opens.
                    break
                }
                selectedIndex++
            }
        }

        // Setup Brands RecyclerView
        val brandsRecyclerViewAdapter = object: RecyclerView.Adapter<BrandsViewHolder>() {

            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BrandsViewHolder {
                val vh = LayoutInflater.from(viewGroup.context).inflate(R.layout.bt_main_catalog_featured_categories_brands_view_holder, viewGroup, false)

                return BrandsViewHolder(vh)
            }

            override fun onBindViewHolder(viewHolder: BrandsViewHolder, position: Int) {
                // Indexes brands with adapterPosition read at bind time instead of the position
                // argument.
                val brand = category.brands[viewHolder.adapterPosition]
                viewHolder.brand = brand
                viewHolder.initView()

                viewHolder.itemView.setOnClickListener {
                    // Each tap first hides the keyboard, then reports the selected brand together
                    // with this category's id before any navigation.
                    EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_HIDE_KEYBOARD)) // close keyboard
                    // Send catalog Select Brand Event
                    val brandSelectedEvent = BTCatalogEvent(BTEventAction.CATALOG_SELECT_BRAND)
                    brandSelectedEvent.brand = viewHolder.brand
                    brandSelectedEvent.categoryId = category.id
                    EventBus.getDefault().post(brandSelectedEvent)

                    // Guests do not get the details screen; the main activity's handler receives
                    // message 4 instead, and nothing is sent when that handler is null.
                    if (btUser.isAuthUser) {
                        // send to brand details
                        val intent = Intent(itemView.context, BTCatalogBrandDetailsActivity::class.java)
                        intent.putExtra("brand", viewHolder.brand)
                        itemView.context.startActivity(intent)

                    } else {
                        BTMainViewActivity.handler?.sendEmptyMessage(4)
                    }
                    // Tracking runs for guests and signed-in users alike. A JSONException while
                    // building the properties is only printed, so the tap is otherwise unaffected.
                    try {
                        BTAppGlobals.getInstance().trackEvent(
                            BTEventCategory.Catalog.name, BTEventType.Catalog_Brand_Tapped.name,
                            JSONObject().put("Is_Logged_In", btUser.isAuthUser).put("Brand", viewHolder.brand.displayName))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun getItemCount(): Int {
                // An empty brands list gives zero rows.
                return category.brands.size
            }

        }

        brandsRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // Tells the RecyclerView that item changes do not alter its own size, so it can skip
        // re-measuring itself.
        brandsRecyclerView.setHasFixedSize(true)
        brandsRecyclerView.adapter = brandsRecyclerViewAdapter
    }

}
