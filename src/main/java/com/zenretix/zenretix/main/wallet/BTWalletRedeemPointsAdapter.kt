/*
 * Lists gift-card brands for redeeming points and lets the user search them and pick one. Each row
 * is bound against the current cardAmount: brands that support that many points show their
 * redemption amount, and other brands are greyed out. Tapping an eligible row opens a
 * slide-to-confirm dialog, and a completed swipe posts the brand to BTWalletRedeemPointsActivity's
 * handler. setItems stores the full list, and filter rebuilds the shown list from that copy.
 * cardAmount and convertToAmount should be set before rows are bound, because binding and clicks
 * both read them.
 */
package com.zenretix.zenretix.main.wallet

import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTSlideToConfirm
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.util.Locale
import kotlin.math.roundToInt

class BTWalletRedeemPointsAdapter (private val context: Context) : RecyclerView.Adapter<BTWalletRedeemPointsAdapter.ViewHolder>() {

    var cardAmount: Float = 0F
    var convertToAmount: Float = 0F
    /**
     * brandsList is what the RecyclerView shows; brandsArrayList keeps the unfiltered set that
     * filter searches.
     */
    private var brandsList: MutableList<BTBrandData> = ArrayList()
    private var brandsArrayList: ArrayList<BTBrandData> = ArrayList()

    /**
     * Both lists start empty, so no rows appear until setItems is called.
     */
    init {
        this.brandsList = ArrayList()
        this.brandsArrayList = ArrayList()
        this.brandsArrayList.addAll(this.brandsList)
    }

    /**
     * This is read again on every bind and click from the SDK user; for example, 500 available
     * points against a cardAmount of 1000 gives false.
     */
    private val canRedeemPoints: Boolean
        get() {
            val btUser = ZenretixSDK.instance.btUser
            val perksAccount = btUser.perksAccount
            return perksAccount!!.availablePoints >= cardAmount
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.bt_main_wallet_redeem_points_activity_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val itemPosition = holder.adapterPosition
        val item = brandsList[itemPosition]

        // The image is decoded at 101x64 dp converted to pixels, cached on disk as source data,
        // and not kept in the memory cache.
        val reqOpts = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(true)
                .override(BTUtils.dpToPx(context, 101F).roundToInt(), BTUtils.dpToPx(context, 64F).roundToInt())
                .priority(Priority.IMMEDIATE)
                .placeholder(R.drawable.card_placeholder_shape)

        Glide.with(context)
                .load(item.imageUrl)
                .apply(reqOpts)
                .into(holder.brandImageView)

        holder.brandNameTextView.text = item.displayName

        // The brand's own value for these points is shown when it has one; otherwise
        // convertToAmount is shown.
        if (BTBrand.supportsNumberOfPoints(cardAmount.toInt(), item)) {

            holder.brandImageView.setColorFilter(0)
            holder.brandNameTextView.setTextColor(BTColor.grayDarkColor())
            holder.notAvailableTextView.setTextColor(BTColor.purpleColor())

            val redemptionAmount : Float? = BTBrand.redemptionAmountForPoints(cardAmount.toInt(), item)
            var amountToShow : String = if(redemptionAmount != null) BTUtils.formatAmountWithDecimal(redemptionAmount) else BTUtils.formatAmountWithDecimal(this.convertToAmount)

            // If the user lacks the points, the amount stays visible and a grey note goes on a
            // second line.
            if(canRedeemPoints)
                holder.notAvailableTextView.text = amountToShow
            else
                holder.notAvailableTextView.text = BTUtils.stringWithHtml(amountToShow + "<br><font color='#545454'>Insufficient points for redemption</font>")

        } else {
            // A semi-transparent white filter washes out the image of a brand that can't take this
            // amount.
            holder.brandImageView.setColorFilter(BTColor.getColor("#66FFFFFF"))
            holder.brandNameTextView.setTextColor(BTColor.grayLightColor())
            holder.notAvailableTextView.setTextColor(BTColor.grayLightColor())
            holder.notAvailableTextView.setText(R.string.unavailable_brand_for_exchange)
        }

        holder.itemView.setOnClickListener {

            // Both conditions are checked again at tap time, because cardAmount or the user's
            // balance may have changed since the row was bound.
            if (!BTBrand.supportsNumberOfPoints(cardAmount.toInt(), item) || !canRedeemPoints) {
                return@setOnClickListener
            }

            var redemptionAmount = BTBrand.redemptionAmountForPoints(cardAmount.toInt(), item)
            // Unlike the list row, a brand-specific amount here goes through formatAmount rather
            // than formatAmountWithDecimal.
            var redemptionAmountStr = if(redemptionAmount != null) BTUtils.formatAmount(redemptionAmount!!) else BTUtils.formatAmountWithDecimal(convertToAmount)

            val message = "Redeem <font color='#770078'>" + BTUtils.formatPoints(cardAmount) + " points</font> " +
                    "for " + redemptionAmountStr + " " + item.displayName + "?"

            BTSlideToConfirm.show(context, message,
                    "",
                    context.getString(R.string.wallet_slide_to_redeem),
                    item.imageUrl,
                    object : BTSlideToConfirm.SlideToConfirmAlertCallback {
                        // The chosen brand travels as the Message obj with what 0; the static
                        // handler must be set, or the !! throws.
                        override fun onSwipe(dialog: MaterialDialog) {

                            val msg = Message()
                            msg.obj = item
                            msg.what = 0
                            BTWalletRedeemPointsActivity.selected_brand_handler!!.sendMessage(msg)

                        }
                    }, true)

        }

    }

    override fun getItemCount(): Int {
        return this.brandsList.size
    }

    /**
     * Ids equal positions, so a brand's id changes when filtering reorders the rows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The list is kept as the shown list, and a separate copy becomes the source that later
     * filters start from.
     */
    fun setItems(items: List<BTBrandData>) {
        this.brandsList = items as MutableList<BTBrandData>
        this.brandsArrayList = ArrayList()
        this.brandsArrayList.addAll(brandsList)
        notifyDataSetChanged()
    }

    internal fun setCardAmount(amount: Float) {
        cardAmount = amount
    }

    internal fun setConvertToAmount(amount: Float) {
        convertToAmount = amount
    }


    inner class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        var groupView: LinearLayout = view.findViewById(R.id.groupView)
        var brandImageView : ImageView = view.findViewById(R.id.brandImageView)
        var brandNameTextView : TextView = view.findViewById(R.id.brandNameTextView)
        var notAvailableTextView : TextView = view.findViewById(R.id.notAvailableTextView)
    }


    /**
     * The query is lowercased and stripped of everything but letters, digits and spaces, and the
     * same is done to names and keywords. A brand matches when a word of its name starts with the
     * query, as "am" matches "Amazon Prime" through "amazon". It also matches when a query
     * containing a space prefixes the whole name, or otherwise when any keyword starts with the
     * query.
     */
    fun filter(charText: String) {

        val query = charText.toLowerCase(Locale.getDefault()).replace("[^a-zA-Z0-9 ]".toRegex(), "")

        this.brandsList = ArrayList()

        // The raw text is tested here, not the cleaned query; "!!" cleans to an empty query, which
        // every name word starts with, so all brands match.
        if (charText.isEmpty()) {

            brandsList.addAll(this.brandsArrayList)
        } else {

            for (brand in this.brandsArrayList) {

                val displayName = brand.displayName.toLowerCase(Locale.getDefault()).replace("[^a-zA-Z0-9 ]".toRegex(), "")

                for (s in TextUtils.split(displayName, " ")) {

                    // Separated by spaces
                    if (s.startsWith(query)) {

                        brandsList.add(brand)
                    }
                }


                // Split words never contain spaces, so a multi-word query can only match through
                // the whole-name prefix, and keywords are then skipped.
                if (query.contains(" ") && displayName.startsWith(query)) {

                    brandsList.add(brand)
                } else {
                    if (brand.keywords.count() > 0) {
                        for (k in brand.keywords) {
                            val k_filter = k.toLowerCase(Locale.getDefault()).replace("[^a-zA-Z0-9 ]".toRegex(), "")
                            if (k_filter.startsWith(query)) {
                                brandsList.add(brand)
                            }
                        }
                    }
                }


            }

            // Remove any duplicates before notifyDataSetChanged()
            val uniqueBrands = LinkedHashMap<String, BTBrandData>()

            // Brands are keyed by id, so only repeated matches of one brand collapse to one.
            // Order follows each id's first match.
            for (brand in brandsList) {
                uniqueBrands[brand.id] = brand
            }


            // One brand can be added several times above, once per matching word or keyword, so
            // only the deduplicated list is kept.
            brandsList = ArrayList(uniqueBrands.values)

        }


        notifyDataSetChanged()

    }



}
