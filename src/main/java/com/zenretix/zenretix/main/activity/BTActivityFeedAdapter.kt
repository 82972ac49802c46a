/*
 * Binds activity feed entries to recycled rows and wires each row's taps to the app's screens, to
 * an event bus and to server calls. A caller hands the whole list to setItems, and
 * onBindViewHolder then fills one row from one BTFeedsData. Each row shows an avatar, text and
 * date, either a brand banner or a gift image, a nested horizontal list of reaction avatars, a
 * brand card and two send buttons. The heart button changes an item's reaction list at once,
 * refreshes the row and then calls the server; if that call fails, the change is undone. Every
 * server call is added to compositeDisposable, which nothing here clears.
 */
package com.zenretix.zenretix.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTUserAvatar
import com.zenretix.zenretix.contacts.BTContactsActivity
import com.zenretix.zenretix.events.BTActivityFeedEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.giftbuilder.BTGiftBuilderPickAmountActivity
import com.zenretix.zenretix.lib.BTAnimations
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.catalog.BTCatalogBrandDetailsActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.feeds.BTFeedCategory
import com.zenretix.sdk.api.feeds.BTFeedsData
import com.zenretix.sdk.api.orders.BTCommunityReactionData
import com.zenretix.sdk.api.orders.BTOrder
import com.zenretix.sdk.api.users.BTUser
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.Serializable

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus

/**
 * The context given here loads images through Glide, starts every detail and purchase screen from
 * the tap handlers, and is passed to the reaction and banner-tracking calls.
 */
class BTActivityFeedAdapter(private val context: Context) : RecyclerView.Adapter<BTActivityFeedAdapter.ViewHolder>() {
    /**
     * Set by setItems; only in the private feed can tapping an order's gift image open the brand
     * details.
     */
    private var isPrivateFeed: Boolean = false
    /**
     * A copy of the caller's list, so later changes to that list don't reach the adapter. The
     * items inside are shared, though, and reaction taps change their communityReactions in place.
     */
    private var feedArrayList = ArrayList<BTFeedsData>()
    /**
     * Holds the pending reaction and banner-tracking calls. Nothing in this class disposes it, so
     * the owner has to clear it to stop calls that are still running.
     */
    val compositeDisposable = CompositeDisposable()
    private var brand: BTBrandData? = null

    /**
     * Replaces the whole list and redraws every row. Example: a feedIndex equal to
     * BTActivityFeedPagerAdapter.PRIVATE_FEED_INDEX turns on private-feed behaviour for all of
     * these items.
     */
    internal fun setItems(data: ArrayList<BTFeedsData>, feedIndex: Int) {
        isPrivateFeed = feedIndex == BTActivityFeedPagerAdapter.PRIVATE_FEED_INDEX
        feedArrayList = ArrayList()
        feedArrayList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.bt_main_activity_feed_view_holder, parent, false)
        return ViewHolder(v)
    }

    /**
     * Rows are recycled, so each branch below sets or clears the visibility, image and click
     * listener it touches; otherwise the row would keep what the previous item left behind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every tap handler below captures this item object, so a tap acts on the item that was
        // bound here.
        val item = feedArrayList[holder.getAdapterPosition()]

        //initials
        if (item.from.profile_image_url.length > 0) {
            // Loads the profile picture, with the avatar drawable as fallback, over the default
            // avatar background colour. With an empty URL, initials built from the user's names
            // are shown instead.
            holder.senderAvatar.setImageUrl(item.from.profile_image_url, R.drawable.icon_avatar_dude_lg_white)
            holder.senderAvatar.avatarImageView!!.setBackgroundColor(BTColor.defaultProfileAvatarColor())
        } else {
            BTUtils.setAvatarInitials(item.from.initials, item.from.first_name, item.from.last_name, holder.senderAvatar)
        }

        //messages and date
        holder.giftTextView.setText(BTUtils.stringWithHtml(item.primaryText))
        holder.giftDateTextView.setText(item.secondaryText)

        //gift image
        if (item.brand.displayBanner && item.feedCategory == BTFeedCategory.Perks) {
            //banner
            val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .skipMemoryCache(true)
                    .priority(Priority.IMMEDIATE)

            // The banner path runs only when the brand asks for a banner and the item is a Perks
            // item. DATA caches the downloaded source bytes on disk, and the memory cache is
            // skipped. The custom target hands the bitmap to adjustImageAspectAndSetImage instead
            // of the default setter, so that call decides how the image is sized.
            Glide.with(context).asBitmap().load(item.brand.feedBanner?.imageUrl).apply(options).into(object : BitmapImageViewTarget(holder.giftImage) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    BTUtils.adjustImageAspectAndSetImage(holder.giftImage, resource)
                }
            })
            holder.giftImage.setVisibility(View.VISIBLE)
            // While a banner is shown, the brand description table stays hidden.
            holder.activityDescriptionView.visibility = View.GONE

            // A banner tap copies its destination and promotion fields into an event, posts it to
            // the default EventBus, and then records a "click". If the brand has no feedBanner,
            // the tap does nothing.
            holder.giftImage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    item.brand.feedBanner?.let {
                        val event = BTActivityFeedEvent(BTEventAction.ACTIVITY_FEED_BANNER_TAP)
                        event.destination = it.destination
                        event.destinationToken = it.destinationToken
                        event.backgroundPromotionRedemption = it.backgroundPromotionRedemption
                        event.generateUniqueCode = it.generateUniqueCode
                        event.promotionId = it.promotionId
                        EventBus.getDefault().post(event)

                        trackBannerEvent(it.id, "click")
                    }
                }
            })

            // Records a "view" each time the row is bound, so scrolling a banner back into view
            // sends it again.
            item.brand.feedBanner?.let {
                trackBannerEvent(it.id, "view")
            }
        } else {
            // With no gift image, the view is hidden and its drawable cleared so a recycled row
            // doesn't show an old picture. The description table appears only when the brand has
            // description text.
            if (item.imageUrl.length == 0) {
                holder.giftImage.visibility = View.GONE
                holder.giftImage.setImageDrawable(null)
                holder.activityDescriptionView.visibility = if (item.brand.activityFeedDescription.length > 0) View.VISIBLE else View.GONE
            } else {
                val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .skipMemoryCache(true)
                        .priority(Priority.IMMEDIATE)
                // Same load options and aspect handling as the banner, but using the item's own
                // image URL.
                Glide.with(context).asBitmap().load(item.imageUrl).apply(options).into(object : BitmapImageViewTarget(holder.giftImage) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        BTUtils.adjustImageAspectAndSetImage(holder.giftImage, resource)
                    }
                })
                holder.giftImage.visibility = View.VISIBLE
                holder.activityDescriptionView.visibility = View.GONE
            }

            //gift click
            if (isPrivateFeed && item.feedCategory == BTFeedCategory.SelfOrders || isPrivateFeed && item.feedCategory == BTFeedCategory.Orders) {
                // Only private-feed items in the SelfOrders or Orders category get a gift-image
                // tap. Every other non-banner row has its listener removed below.
                holder.giftImage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (item.brand.id.length > 0) {
                            // Uses the catalog's copy of the brand if the catalog has one, and
                            // otherwise the brand embedded in the feed item.
                            val btBrand = BTBrand.getBrandById(item.brand.id)
                            val brand = btBrand ?: item.brand

                            val intent = Intent(context, BTCatalogBrandDetailsActivity::class.java)
                            // The brand travels to the details screen as a Serializable extra
                            // under the key "brand".
                            intent.putExtra("brand", brand as Serializable)
                            context.startActivity(intent)
                        }
                    }
                })
            } else {
                holder.giftImage.setOnClickListener(null)
            }
        }

        //sender avatar click
        if (item.brand.id.length > 0 && item.feedCategory == BTFeedCategory.Perks) {
            // A sender avatar tap opens brand details only for Perks items that have a brand id.
            holder.senderAvatar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val btBrand = BTBrand.getBrandById(item.brand.id)
                    val brand = btBrand ?: item.brand

                    val intent = Intent(context, BTCatalogBrandDetailsActivity::class.java)
                    intent.putExtra("brand", brand as Serializable)
                    context.startActivity(intent)
                }
            })
        } else {
            holder.senderAvatar.setOnClickListener(null)
        }

        //reactions
        val isOrdersCategory = item.feedCategory == BTFeedCategory.Orders
        // Read from the SDK's current user on every bind, so signing in or out shows up the next
        // time the row is bound.
        val isAuthUser = ZenretixSDK.getInstance().btUser.isAuthUser
        // The reaction list and count appear only for Orders items. The heart button also needs a
        // signed-in user.
        holder.reactionsRecyclerView.setVisibility(if (isOrdersCategory) View.VISIBLE else View.GONE)
        holder.numberOfReactionsTextView.setVisibility(if (isOrdersCategory) View.VISIBLE else View.GONE)
        holder.reactionButton.setVisibility(if (isAuthUser && isOrdersCategory) View.VISIBLE else View.GONE)
        // A filled heart and the "Unlike" description mean the current user has already reacted;
        // otherwise the row shows an outline heart and "Like".
        holder.reactionButton.setImageResource(if (isAuthUser && item.isAuthUserReacted()) R.drawable.icon_heart_filled_purple else R.drawable.icon_heart_outline_medium_gray)
        holder.reactionButton.setContentDescription(if (isAuthUser && item.isAuthUserReacted()) "Unlike" else "Like")

        if (item.message.length == 0) {
            // The accessibility label uses the message if there is one, and otherwise the brand
            // name.
            holder.giftImage.contentDescription = "Gift Image " + item.brand.displayName
        } else {
            holder.giftImage.contentDescription = "Gift Message " + item.message
        }

        //get number of reactions
        val numberOfReactions: Int = item.communityReactions.size
        // %,d groups digits with the default locale's separator, so in a US locale 1234 reactions
        // read "1,234". Zero shows empty text in gray.
        if (numberOfReactions > 0) {
            holder.numberOfReactionsTextView.text = String.format("%,d", numberOfReactions)
            holder.numberOfReactionsTextView.setTextColor(BTColor.purpleColor())
        } else {
            holder.numberOfReactionsTextView.text = ""
            holder.numberOfReactionsTextView.setTextColor(BTColor.grayMediumColor())
        }

        //get the reactions
        val reactionsAdapter = object : RecyclerView.Adapter<ReactionsViewHolder>() {
            // A new reactions adapter is built on every bind. It captures this item and the count
            // taken above, so the list only reflects a reaction change once the row is bound
            // again.
            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ReactionsViewHolder {
                val v: View = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bt_main_activity_feed_likes_view_holder, viewGroup, false)
                return ReactionsViewHolder(v)
            }

            override fun onBindViewHolder(holder: ReactionsViewHolder, position: Int) {
                val reaction = item.communityReactions.get(holder.getAdapterPosition())

                //display the person avatars
                if (reaction.fromUserProfileImageUrl.length > 0) {
                    holder.peopleAvatar.setImageUrl(reaction.fromUserProfileImageUrl, R.drawable.icon_avatar_dude_lg_white)
                    holder.peopleAvatar.avatarImageView!!.setBackgroundColor(BTColor.defaultProfileAvatarColor())
                } else {
                    // Without a picture, the reactor's initials are drawn from their first and
                    // last names.
                    BTUtils.setAvatarInitials(reaction.fromUserFirstName, reaction.fromUserLastName, holder.peopleAvatar, 9)
                }
            }

            // Returns the count captured at bind time, not the live list size.
            override fun getItemCount(): Int {
                return numberOfReactions
            }
        }

        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // stackFromEnd lines the avatars up against the end of the horizontal list instead of its
        // start.
        layoutManager.stackFromEnd = true
        holder.reactionsRecyclerView.layoutManager = layoutManager
        holder.reactionsRecyclerView.setHasFixedSize(true)
        // Swapping in the new adapter drops the previous item's reactions from a recycled row.
        holder.reactionsRecyclerView.adapter = reactionsAdapter

        //add reaction
        holder.reactionButton.setOnClickListener(object : View.OnClickListener {
            // Toggles the reaction: Unlike if the current user has already reacted, Like
            // otherwise.
            override fun onClick(v: View) {
                //like or unlike
                var reactionType = if (item.isAuthUserReacted()) BTCommunityReactionData.ReactionType.Unlike else BTCommunityReactionData.ReactionType.Like
                var changedReaction: BTCommunityReactionData? = null

                //update it immediately
                if (reactionType == BTCommunityReactionData.ReactionType.Unlike) {
                    //remove
                    val reaction = item.communityReactions.firstOrNull { it.fromUserId == ZenretixSDK.getInstance().btUser.id }
                    // Removes the first reaction whose fromUserId matches the current user. If
                    // none is found, changedReaction stays null: the server call still goes out,
                    // but nothing can be rolled back.
                    if (reaction != null) {
                        item.communityReactions.remove(reaction)
                        changedReaction = reaction
                    }
                } else {
                    //add
                    val newItem = BTCommunityReactionData()
                    // The new local reaction takes its type string from the enum's toString and
                    // copies the current user's id, picture and names.
                    newItem.reactionType = reactionType.toString()
                    newItem.fromUserId = ZenretixSDK.getInstance().btUser.id
                    newItem.fromUserProfileImageUrl = ZenretixSDK.getInstance().btUser.profileImageURL
                    newItem.fromUserFirstName = ZenretixSDK.getInstance().btUser.firstName
                    newItem.fromUserLastName = ZenretixSDK.getInstance().btUser.lastName
                    item.communityReactions.add(newItem)
                    changedReaction = newItem
                }
                // Redraws the row before the server answers, which rebuilds the count, the heart
                // and the reactions adapter.
                notifyItemChanged(holder.getAdapterPosition())
                BTAnimations.scaleViewWithBounce(v, 1.2f, 100, 100)

                //api call
                compositeDisposable.add(BTOrder().addReaction(context, ZenretixSDK.getInstance().btUser.id, item.id, reactionType.toString(), ZenretixSDK.getInstance().btUser.authToken)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : DisposableSingleObserver<BTCommunityReactionData>() {
                            // A successful response is ignored; the local change already stands.
                            override fun onSuccess(communityReactionData: BTCommunityReactionData) {
                            }

                            // Undoes the local change by adding a removed reaction back or taking
                            // an added one out. The row index is found again with indexOf, because
                            // setItems may have replaced the list in the meantime; if the item is
                            // gone (-1), nothing is redrawn.
                            override fun onError(e: Throwable) {
                                changedReaction?.let {
                                    if (reactionType == BTCommunityReactionData.ReactionType.Unlike) {
                                        item.communityReactions.add(it)
                                    } else {
                                        item.communityReactions.remove(it)
                                    }
                                    val index = feedArrayList.indexOf(item)
                                    if (index >= 0) {
                                        notifyItemChanged(index)
                                    }
                                }
                            }
                        }))
            }
        })

        // Brand thumbnails are resized to 101×64 dp converted to pixels, with a placeholder shape
        // shown while loading.
        val secondRequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(true)
                .override(BTUtils.dpToPx(context, 101f).roundToInt(), BTUtils.dpToPx(context, 64f).roundToInt())
                .priority(Priority.IMMEDIATE)
                .placeholder(R.drawable.card_placeholder_shape)

        Glide.with(context).load(item.brand.imageUrl).apply(secondRequestOptions).into(holder.brandImageView)
        holder.activityDescriptionTextView.text = BTUtils.stringWithHtml(item.brand.activityFeedDescription)

        // A brand card tap opens brand details when the item has a brand id, preferring the
        // catalog's copy of the brand.
        holder.brandImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (item.brand.id.length > 0) {
                    val btBrand: BTBrandData? = BTBrand.getBrandById(item.brand.id)
                    val brand = btBrand ?: item.brand

                    val intent = Intent(context, BTCatalogBrandDetailsActivity::class.java)
                    intent.putExtra("brand", brand as Serializable)
                    context.startActivity(intent)
                }
            }
        })

        //button click events
        holder.sendToSelfButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            // For a signed-in user, the cart is set to this brand with the flag true and the
            // amount picker opens. A brand missing from the catalog makes the tap do nothing.
            // Signed-out users instead send message 4 to the main activity's handler, and nothing
            // happens if that handler is null.
            override fun onClick(v: View) {
                if (ZenretixSDK.getInstance().btUser.isAuthUser) {
                    val btBrand: BTBrandData? = BTBrand.getBrandById(item.brand.id)
                    btBrand?.let {
                        ZenretixSDK.getInstance().purchaseCartObject.setPurchase(it, true, null)
                        val intent = Intent(context, BTGiftBuilderPickAmountActivity::class.java)
                        context.startActivity(intent)
                    }
                } else {
                    val handler = BTMainViewActivity.handler
                    handler?.sendEmptyMessage(4)
                }
            }
        })

        holder.sendToFriendButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // Same as send-to-self, but sets the cart flag to false and opens the contacts
                // screen.
                if (ZenretixSDK.getInstance().btUser.isAuthUser) {
                    val btBrand: BTBrandData? = BTBrand.getBrandById(item.brand.id)
                    btBrand?.let {
                        ZenretixSDK.getInstance().purchaseCartObject.setPurchase(it, false, null)
                        val intent = Intent(context, BTContactsActivity::class.java)
                        context.startActivity(intent)
                    }
                } else {
                    val handler = BTMainViewActivity.handler
                    handler?.sendEmptyMessage(4)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return feedArrayList.size
    }

    /**
     * Fire-and-forget tracking: the call runs on the io scheduler, its result arrives on the main
     * thread, and both completion and errors are ignored.
     */
    private fun trackBannerEvent(id: String, action: String) {
        compositeDisposable.add(BTUser().trackBannerEvent(context, ZenretixSDK.getInstance().btUser.id, id, action, ZenretixSDK.getInstance().btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {}

                    override fun onError(e: Throwable) {}
                }))
    }

    /**
     * Looks up each row view once when the holder is created, so rebinding doesn't have to search
     * the layout again.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var giftImage: ImageView = view.findViewById(R.id.giftImage)
        var giftTextView: TextView = view.findViewById(R.id.giftTextView)
        var giftDateTextView: TextView = view.findViewById(R.id.giftDateTextView)
        var senderAvatar: BTUserAvatar = view.findViewById(R.id.senderAvatar)
        var reactionButton: ImageView = view.findViewById(R.id.reactionButton)
        var reactionsRecyclerView: RecyclerView = view.findViewById(R.id.reactionsRecyclerView)
        var numberOfReactionsTextView: TextView = view.findViewById(R.id.numberOfReactionsTextView)
        var activityDescriptionView: TableLayout
        var brandImageView: ImageView
        var activityDescriptionTextView: TextView
        var sendToSelfButton: BTButton
        var sendToFriendButton: BTButton

        init {
            this.activityDescriptionView = view.findViewById(R.id.activityDescriptionView)
            this.brandImageView = view.findViewById(R.id.brandImageView)
            this.activityDescriptionTextView = view.findViewById(R.id.activityDescriptionTextView)
            this.sendToSelfButton = view.findViewById(R.id.sendToSelfButton)
            this.sendToFriendButton = view.findViewById(R.id.sendToFriendButton)
        }
    }

    /**
     * Holds the single avatar shown for each reaction in the nested list.
     */
    inner class ReactionsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var peopleAvatar: BTUserAvatar = view.findViewById(R.id.peopleAvatar)
    }
}
