/*
 * Shows the one brand held in the purchase cart that ZenretixSDK shares, and asks who the gift is
 * for. initView reads the cart, fills in the brand name and a Glide-loaded logo, and hides the
 * "who" text. The self button marks the cart's recipient as the user and opens the amount picker,
 * while the friend button opens contacts. Neither intent carries extras, so this screen passes the
 * next one nothing through its intent.
 */
package com.zenretix.zenretix.main.userprofile.promocodes

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.contacts.BTContactsActivity
import com.zenretix.zenretix.giftbuilder.BTGiftBuilderPickAmountActivity
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.cart.BTCartObject
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class BTPromoSingleBrandActivity : BTBaseActivity() {
    private var cart: BTCartObject? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.bt_account_promo_single_brand_activity)
        BTUtils.setStatusBarTheme(this@BTPromoSingleBrandActivity, true)
        val headerView: BTNavigationHeader = findViewById(R.id.headerView)
        headerView.rightTextButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        headerView.leftImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        headerView.leftImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        headerView.rightImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        initView()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    public override fun onResume() {
        super.onResume()
    }

    internal fun initView() {
        val brandImageView: ImageView = findViewById(R.id.brandImageView)
        val brandNameTextView: TextView = findViewById(R.id.brandNameTextView)
        val gotPromoTextView: TextView = findViewById(R.id.gotPromoTextView)
        val whoTextView: TextView = findViewById(R.id.whoTextView)
        val buySelfBtnButton: BTButton = findViewById(R.id.sendToSelfButton)
        val buyGiftBtnButton: BTButton = findViewById(R.id.sendToFriendButton)
        // The purchase cart is shared through ZenretixSDK. The cart!! uses below throw if it returns
        // null.
        cart = ZenretixSDK.getInstance().purchaseCartObject
        gotPromoTextView.setText(R.string.promo_code_single_brand_message)
        // This sets the size in scaled pixels at runtime, overriding whatever size the layout
        // gives this text.
        gotPromoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        whoTextView.setVisibility(View.GONE)
        brandNameTextView.setText(cart!!.brandDisplayName)
        // DATA keeps the original downloaded image in the disk cache rather than a resized copy.
        // HIGH priority puts this request ahead of lower-priority Glide loads.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .priority(Priority.HIGH)
        // Passing the activity ties the image request to its lifecycle, so Glide stops the request
        // when the activity is destroyed.
        Glide.with(this@BTPromoSingleBrandActivity)
            .load(cart!!.brandImageUrl)
            .apply(options)
            .into(brandImageView)
        buySelfBtnButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // The flag is set on the shared cart before navigating, so it is already in place
                // when the amount picker opens.
                cart!!.recipientIsMyself = true
                goToGiftBuilder()
            }
        })

        buyGiftBtnButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // This path leaves recipientIsMyself untouched, so any value set earlier on the
                // shared cart stays as it was.
                goToContacts()
            }
        })
    }

    private fun goToGiftBuilder() {
        // The application context only names the target component. startActivity belongs to this
        // activity, so the picker opens on top of it and back returns here.
        val giftBuilderBrandIntent = Intent(applicationContext, BTGiftBuilderPickAmountActivity::class.java)
        startActivity(giftBuilderBrandIntent)
    }

    private fun goToContacts() {
        val contactIntent = Intent(applicationContext, BTContactsActivity::class.java)
        startActivity(contactIntent)
    }
}
