/*
 * Holds one card's account data, brand display settings and hard-card redemption fields as mutable
 * serializable properties, and derives states and values from them. Type checks compare card_type
 * with BTCardType names, while status checks compare raw status strings. Expiry logic parses
 * expires_on as yyyy-MM-dd: expiresOnInDays turns it into a signed day count held in a string,
 * didExpire reads that count, and an empty or unparseable date makes the card count as not
 * expired. onlineStoreUrl dereferences affiliateProgramDetails without a check, so hasOnlineStore
 * is the guard to call first. The companion builds a preset loyalty card.
 */
package com.zenretix.sdk.api.cards

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BTCardsData : Serializable {

    //CARD DATA
    var id:String = "";
    var isPromotional = false;
    var card_type:String = "";
    var display_name:String = "";
    /**
     * Kept as text; balanceFloat and calculatedBalance call toFloat on it, which throws
     * NumberFormatException for non-numeric text such as an empty string.
     */
    var balance:String = "0";
    /**
     * Only the value 1 turns on isBalanceCheckEnabled; any other number reads as unsupported.
     */
    var balanceCheckSupported:Int = 0
    var balanceHistory:String = ""
    var currency_code:String = "";
    var image_url:String = "";
    /**
     * Any fixed amount, or either range bound other than zero, makes isSplittable true.
     */
    var splittable_fixed_amounts = ArrayList<Float>();
    var splittable_range_minimum_amount = 0f
    var splittable_range_maximum_amount = 0f
    var status:String = "";
    var pending_reason:String = "";
    var created_at:String = "";
    var updated_at:String = "";
    var expires_on:String = "";
    var allow_transfer:Boolean = false;
    var allow_exchange:Boolean = false;
    var affiliateProgramDetails:BTAffiliateProgramDetails? = null;




    //CARD BRAND
    var brand_id:String = "";
    var brand_display_name:String = "";
    var brand_primary_button_label:String = "";
    var brand_secondary_button_label:String = "";
    var brand_type:String = "";
    var brand_image_url:String = "";
    var brand_disclaimer:String = "";
    var brand_terms:String = ""
    /**
     * Set in init, so every new instance has a non-null distributed card for
     * distributedCardWasViewed to read.
     */
    var distributedCard:BTDistributedCard;
    var brand_hard_card_barcode_display_type:String = "";
    var brand_hard_card_number_label:String = "card #";
    var brand_hard_card_pin_label:String = "pin #";
    var brand_hard_card_secret_code_label:String = "";
    var brand_hard_card_instructions_label:String = "";
    var brand_hard_card_instructions:String = "";
    var brand_hard_card_type_name:String = "";
    var brand_hard_card_view_redemption_url_text:String = "";
    var brand_hard_card_should_open_redemption_url:Boolean = false; //Should the View redemption URL button be shown?
    var brandhard_card_should_auto_load_redemption_url:Boolean = false; //Should we automatically load the redemption url in a webview?
    var brand_hard_card_instructions_should_display:Boolean = false; //Should we show the instructions?
    var brand_hard_card_number_should_display:Boolean = false; //Should we show the card number?
    var brand_hard_card_pin_should_display:Boolean = false; //Should we show the pin number?
    var brand_hard_card_secret_code_should_display:Boolean = false; //Should we display thesecret code?

    //BARCODE DATA
    var hard_card_card_number:String = "";
    var hard_card_formatted_card_number:String = "";
    var hard_card_pin_number:String = "";
    var hard_card_initial_balance = 0f;
    var hard_card_redemption_url:String = "";
    var hard_card_secret_code:String = "";
    var hard_card_redemption_instructions:String = "";
    var hard_card_barcode:String = "";
    var hardCardUseByTimerHours:Int = 0;
    var hardCardHasUseByTimer = false;
    var hardCardHasVoidNowButton = false;
    var hardCardUseBy = "";
    var hardCardVoidNowButtonText = "";

    val isHardCard:Boolean
        get(){
            return card_type == BTCardType.HardCard.toString();
        }

    val isSoftCard:Boolean
        get(){
            return card_type == BTCardType.SoftCard.toString();
        }

    val isDistroCard:Boolean
        get(){
            return card_type == BTCardType.DistributedCard.toString();
        }

    val isPendingCard:Boolean
        get(){
            // Both "pending" and "pending_payment" count as pending; any other status does not.
            return status == "pending" || status == "pending_payment";
        }


    val isLoyaltyCard:Boolean
        get(){
            return card_type == BTCardType.LoyaltyCard.toString();
        }

    val isSplittable:Boolean
        get(){
            // For example, no fixed amounts, a minimum of 0 and a maximum of 50 still give true,
            // because only one of the three conditions has to hold.
            return splittable_fixed_amounts.size > 0 || splittable_range_minimum_amount != 0f || splittable_range_maximum_amount != 0f;
        }

    val isActive:Boolean
        get(){
            return status == "active";
        }

    val expiresOnInDays: String
        get() {

            val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            try {
                // Formatting today and parsing it back drops the time of day, so only the calendar
                // date takes part in the difference.
                val todayDate = dateFormatter.parse(dateFormatter.format(Date()))
                val eventDate = dateFormatter.parse(expires_on)

                // Get msec from each, and subtract.
                val todayCalendar = Calendar.getInstance()
                todayCalendar.time = todayDate!!

                val today_year = todayCalendar.get(Calendar.YEAR)
                val today_month = todayCalendar.get(Calendar.MONTH)
                val today_day = todayCalendar.get(Calendar.DAY_OF_MONTH)

                val eventCalendar = Calendar.getInstance()
                eventCalendar.time = eventDate!!

                val event_year = eventCalendar.get(Calendar.YEAR)
                val event_month = eventCalendar.get(Calendar.MONTH)
                val event_day = eventCalendar.get(Calendar.DAY_OF_MONTH)

                val todayMidnight = Calendar.getInstance()
                val eventMidnight = Calendar.getInstance()
                // clear() resets every field, including hours and milliseconds, so set() produces
                // midnight in the default time zone for both dates.
                todayMidnight.clear()
                todayMidnight.set(today_year, today_month, today_day)

                eventMidnight.clear()
                eventMidnight.set(event_year, event_month, event_day)
                val eventMillis = eventMidnight.timeInMillis
                val todayMillis = todayMidnight.timeInMillis

                val diff = eventMillis - todayMillis
                // Rounded so a daylight saving shift between the two dates does not lose a day.
                val diffDays = Math.round(diff.toFloat() / 86400000)

                return "" + diffDays
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // Reached when parsing fails, which includes an empty expires_on, so callers see an
            // empty string rather than a number.
            return ""


        }

    val expiresOnFormatted: String
        get() {

            // The empty check skips parsing for cards with no expiry. Otherwise the output is the
            // full month name, a two-digit day and the year in the default locale.
            if (expires_on.isNotEmpty()) {
                try {
                    val dateFormatterForTitle = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val date = dateFormatterForTitle.parse(expires_on)

                    val dateformatInput = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
                    return dateformatInput.format(date!!)

                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
            return ""

        }

    val balanceFloat: Float
        get() = balance.toFloat();

    val calculatedBalance: Float
        get() {

            // Soft cards use the parsed balance; every other card type falls back to
            // hard_card_initial_balance.
            return if (card_type == BTCardType.SoftCard.toString()) balance.toFloat() else hard_card_initial_balance
        }

    val onlineStoreUrl: String
        get() {
            val url = affiliateProgramDetails!!.online_store_url
            return if (!url.startsWith("http")) "https://$url" else url
        }

    fun hasOnlineStore(): Boolean {
        return if (affiliateProgramDetails != null) {
            // Returns false both when the details are null and when the URL is empty, which makes
            // it the check to run before reading onlineStoreUrl.
            affiliateProgramDetails!!.online_store_url.isNotEmpty()
        } else false
    }

    val isBalanceCheckEnabled: Boolean
        get() = balanceCheckSupported == 1


    fun distributedCardWasViewed(): Boolean {
        return distributedCard.viewed_at.isNotEmpty();
    }



    fun doesExpire(): Boolean {
        return expires_on.isNotEmpty();
    }

    fun didExpire(): Boolean {
        // A result of "0", meaning the card expires today, is not treated as expired; only a
        // negative count is.
        val days = expiresOnInDays
        return if (days.isNotEmpty()) {
            days.toInt() < 0
        } else {
            false
        }
    }






    init {
        distributedCard = BTDistributedCard();
    }

    //HELPER FUNC
    companion object {


            val loyaltyCard: BTCardsData
                get() {
                    // The getter creates a new instance on each access, so changes made to one
                    // returned card do not carry over to the next call.
                    val loyaltyCard = BTCardsData()
                    loyaltyCard.id = "perksLoyaltyCardId"
                    loyaltyCard.card_type = BTCardType.LoyaltyCard.toString()
                    loyaltyCard.status = "active"
                    loyaltyCard.display_name = "bitmoperks"
                    // Copied after display_name is set, so the brand name matches the card name.
                    loyaltyCard.brand_display_name = loyaltyCard.display_name
                    return loyaltyCard
                }



    }
}
