package com.zenretix.zenretix.main.userprofile.promocodes

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.databinding.BtAccountPromoCodesActivityBinding
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.orders.BTValidatePromoData
import com.zenretix.sdk.api.promotions.BTPromotion
import com.zenretix.sdk.api.themes.BTTheme
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.json.JSONException

/**
 * Account screen where the user enters a promo code. The optional "promoCode" extra prefills the
 * field; nothing is sent until Apply is tapped. A valid code is redeemed at once, a coupon code
 * (error 8046) goes on to the brand choice, and any other answer shows the server's message.
 */
class BTPromoCodesActivity : BTBaseActivity() {

    private lateinit var binding: BtAccountPromoCodesActivityBinding

    private val promoCodeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BtAccountPromoCodesActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        BTUtils.setStatusBarTheme(this, true)

        binding.headerView.leftImageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        binding.promoCodeTextEntry.forceHasTitle()

        // The extra comes from banners, deep links and generated unique codes. The cursor is put
        // after the prefilled code.
        val promoCode = intent.getStringExtra("promoCode")
        if (!promoCode.isNullOrEmpty()) {
            binding.promoCodeTextEntry.setText(promoCode)
            binding.promoCodeTextEntry.getEditText().setSelection(binding.promoCodeTextEntry.getTextString().length)
        }
        binding.promoCodeTextEntry.getEditText().requestFocus()

        binding.promoCodeTextEntry.getEditText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Any edit clears the message left by a rejected code.
                removeFailedState()
                setApplyButtonState()
            }
        })

        binding.applyButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(clickedView: View) {
                BTUtils.hideSoftKeyboard(this@BTPromoCodesActivity)
                validatePromoCode(binding.promoCodeTextEntry.getTextString().trim())
            }
        })

        setApplyButtonState()
    }

    override fun onResume() {
        super.onResume()
        BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Screen_Account_Promo_Codes_Displayed.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps promo callbacks from running against a destroyed screen.
        disposeCompositeObserver(promoCodeDisposable)
    }

    private fun setApplyButtonState() {
        if (binding.promoCodeTextEntry.getTextString().trim().isNotEmpty()) {
            binding.applyButton.setButtonEnabled()
        } else {
            binding.applyButton.setButtonDisabled()
        }
    }

    /**
     * A null errorCode means the code is valid and goes on to redemption with the indicator still
     * up. 8030 and unknown codes show the server's message; 8035 and 8027 the support text; 8046
     * stores the rules on the purchase cart and goes on to the brand choice.
     */
    private fun validatePromoCode(promoCode: String) {
        removeFailedState()
        showActivityIndicator(false, true)

        promoCodeDisposable.add(BTPromotion().validate(this, btUser.id, promoCode, null, null, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTValidatePromoData>() {
                    override fun onSuccess(btValidatePromoData: BTValidatePromoData) {
                        val errorMessage = btValidatePromoData.errorMessage
                        val errorCode: Int? = btValidatePromoData.errorCode

                        if (errorCode == null) {
                            redeemPromoCode(promoCode)
                            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Valid.name)
                        } else if (errorCode == 8030) {
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState(errorMessage)
                                }
                            })
                            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Invalid.name)
                        } else if (errorCode == 8035) {
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState("We're having trouble processing your request. Please contact support@vendor.example if you continue to have this issue.")
                                }
                            })
                        } else if (errorCode == 8027) {
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState("We're having trouble processing your request. Please contact support@vendor.example if you continue to have this issue.")
                                }
                            })
                        } else if (errorCode == 8046) {
                            hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    // Stored before handleError8046, which reads the rules back
                                    // from the cart.
                                    ZenretixSDK.getInstance().purchaseCartObject.promoCodeRules = btValidatePromoData
                                    handleError8046(promoCode)
                                }
                            })
                        } else {
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState(errorMessage)
                                }
                            })
                            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Invalid.name)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Only BTException text reaches the user; any other error shows the fixed
                        // support message.
                        val errorMessage = if (e is BTException) e.localizedMessage else
                            "We're having trouble processing your request. Please contact support@vendor.example if you continue to have this issue."
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(errorMessage)
                            }
                        })
                    }
                }))
    }

    /**
     * A redeem rejected with 8030 fails with the server's message, shown in the banner. On success
     * the user and the wallet cards are refreshed and the screen closes.
     */
    private fun redeemPromoCode(promoCode: String) {
        promoCodeDisposable.add(BTPromotion().redeem(this, btUser.id, promoCode, null, null, "", btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTValidatePromoData>() {
                    override fun onSuccess(btValidatePromoData: BTValidatePromoData) {
                        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))
                                refreshWalletCardsEventPost(false)
                                finish()
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        val errorMessage = if (e is BTException) e.localizedMessage else
                            "We're having trouble processing your request. Please contact support@vendor.example if you continue to have this issue."
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(errorMessage)
                            }
                        })
                    }
                }))
    }

    /**
     * Acts only when errors.promotion is PROMO_CODE_IS_A_COUPON. A coupon for all brands opens the
     * brand list; otherwise the first brand of applies_to_brands is put on the purchase cart and
     * the single-brand screen opens. JSON failures are logged and leave the screen as is.
     */
    private fun handleError8046(promoCode: String) {
        try {
            val purchaseCartObject = ZenretixSDK.getInstance().purchaseCartObject
            val promoCodeRules = purchaseCartObject.promoCodeRules
            val errorObject = promoCodeRules?.errors!!.getJSONObject("errors")
            val couponErrorObject = promoCodeRules.errors

            if (errorObject.getString("promotion") == "PROMO_CODE_IS_A_COUPON") {
                if (!couponErrorObject!!.getBoolean("applies_to_all_brands")) {
                    val appliesToBrands = couponErrorObject.getJSONArray("applies_to_brands")

                    // A brand missing from the loaded catalog leaves selectedBrand null, and the
                    // theme is then fetched without a brand id.
                    var selectedBrand: BTBrandData? = null
                    for (brand in BTCatalogManager.getInstance().getAllBrands()) {
                        if (appliesToBrands.get(0) == brand.id) {
                            selectedBrand = brand
                            break
                        }
                    }

                    purchaseCartObject.brandForPurchase = selectedBrand
                    // The theme request is not awaited.
                    fetchCurrentTheme(promoCode, selectedBrand?.id)
                    startActivity(Intent(this, BTPromoSingleBrandActivity::class.java))
                } else {
                    fetchCurrentTheme(promoCode, null)
                    startActivity(Intent(this, BTPromoSelectBrandActivity::class.java))
                }

                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Valid.name)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun fetchCurrentTheme(promoCode: String, brandId: String?) {
        promoCodeDisposable.add(BTTheme().getThemeFor(this, promoCode, brandId, null, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        // A failed lookup clears the shared theme.
                        ZenretixSDK.getInstance().sharedTheme = null
                    }
                }))
    }
}
