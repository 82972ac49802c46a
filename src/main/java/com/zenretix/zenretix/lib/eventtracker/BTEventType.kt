/*
 * Declares every event type as a flat enum constant, grouped only by comments into funnel areas.
 * Nothing here links a type to a BTEventCategory value. Each constant's name, underscores
 * included, is what Kotlin's name and toString return, and valueOf accepts only that exact
 * spelling. Ordinals follow declaration order. Constants appended at the end keep existing
 * ordinals stable, while inserting one mid-list shifts every later ordinal.
 */
package com.zenretix.zenretix.lib.eventtracker

enum class BTEventType {
	// App Funnel
	// Screen Views
	Screen_Home_Displayed,
	// Home
	Home_Facebook_Tapped,
	Home_Google_Tapped,
	Home_Sign_Up_Later_Tapped,
	Home_Facebook_SSO_Successful,
	Home_Google_SSO_Successful,

	// Register
	// Screen Views
	Screen_Register_Displayed,
	Screen_Register_Zip_Displayed,
	Screen_Register_Verify_Phone_Number_Displayed,
	Screen_Register_Password_Displayed,
	Screen_Register_Name_Displayed,
	// Phone lookup and registration errors
	Screen_Register_Phone_Lookup_Client_Error,
	/**
	 * Despite the Screen_ prefix, these lookup and prompt constants record outcomes rather than
	 * screen displays. The prefix is part of the name string, so renaming any of them changes what
	 * name returns.
	 */
	Screen_Register_Phone_Lookup_Client_Success,
	Screen_Register_Phone_Lookup_Server_Error,
	Screen_Register_Phone_Lookup_Server_Success,
	Screen_Register_Phone_Error_Prompt_Invalid_Zip,
	Screen_Register_Phone_Error_Prompt_Phone_Mismatch,
	Screen_Register_Phone_Error_Prompt_No_Cell_Data,
	Screen_Register_Phone_Error_Prompt_Please_Try_Again,
	// Miscellaneous
	Register_Successful,

	// Login
	// Screen Views
	Screen_Login_Displayed,
	// Forgot Password
	Screen_Forgot_Password_Displayed,
	Screen_Forgot_Password_Verification_Displayed,
	Screen_Forgot_Password_New_Password_Displayed,
	// Miscellaneous
	Login_Successful,
	Login_Forgot_Password_Successful,

	// Catalog
	// Screen Views
	Screen_Catalog_Displayed,
	Screen_Catalog_Category_Displayed,
	Screen_Catalog_Favorites_Displayed,
	// Actions
	Catalog_Brand_Tapped,
	Catalog_Brand_Gift_For_Me_Tapped,
	Catalog_Brand_Gift_Not_For_Me_Tapped,
	Catalog_Brand_Favorited,
	Catalog_Brand_Unfavorited,
	Catalog_Searched,
	Catalog_Banner_CTA_Displayed,
	Catalog_Banner_CTA_Tapped,

	// Feed
	// Screen Views
	Screen_Feed_MyFeed_Displayed,
	Screen_Feed_MyFriendsFeed_Displayed,
	Screen_Feed_PublicFeed_Displayed,

	// Wallet
	// Screen Views
	Screen_Wallet_Displayed,
	Screen_Wallet_Card_Displayed,
	// Redeem
	Wallet_Redeem_Tapped,
	/**
	 * The Exchange and Transfer taps sit with Redeem, apart from their own groups below. Group
	 * comments do not affect the values, so position matters only for ordinals.
	 */
	Wallet_Exchange_Tapped,
	Wallet_Transfer_Tapped,
	Wallet_View_Barcode_Tapped,
	Wallet_Card_Redeemed,
	Wallet_Barcode_Displayed,
	Wallet_Card_Voided,

	// Exchange
	Screen_Wallet_Exchange_Displayed,
	Wallet_Exchange_Amount_Tapped,
	/**
	 * Full and partial exchange completion are two separate constants, so counting all completed
	 * exchanges means matching both.
	 */
	Wallet_Full_Exchange_Completed,
	Wallet_Partial_Exchange_Completed,

	// Distributed cards
	Wallet_DistributedCard_Appeared,
	Wallet_DistributedCard_CodeViewed,

	// Transfer
	Wallet_Transfer_Selected_Recipient,
	Wallet_Transfer_Initiated,
	Wallet_Transfer_Completed,

	// Checkout
	// Screen Views
	Screen_Checkout_Select_Recipient_Displayed,
	Screen_Checkout_Select_Amount_Displayed,
	// Function
	Checkout_Select_Amount_Amount_Tapped,
	/**
	 * Screen_ display events and action events are interleaved in this group. The Screen_ prefix,
	 * not position, tells the two kinds apart.
	 */
	Screen_Checkout_Gift_Designer_Displayed,
	Checkout_Gift_Visibility_Changed,
	Checkout_Added_To_Cart,
	Screen_Checkout_Cart_Displayed,
	Checkout_Cart_Promo_Code_Failed,
	Checkout_Cart_Promo_Code_Validated,
	Checkout_Initiated,
	Checkout_Successful,

	// ---------------------------------
	// Checkout cancelation
	// ---------------------------------
	Checkout_Cancel_Tapped,

	// Payment method and PayPal
	Checkout_Paypal_Timeout_Displayed,
	Checkout_Payment_Method_Menu_Displayed,
	Checkout_Paypal_Initiated,
	Checkout_Paypal_Successful,

	// Account
	// Screen Views
	Screen_Account_Displayed,
	Screen_Account_Information_Displayed,
	Screen_Account_Social_Accounts_Displayed,
	Screen_Account_Payment_Methods_Displayed,
	Screen_Account_Invite_Friends_Displayed,
	/**
	 * This action event sits among the Screen_Account_ display events, and its ordinal follows
	 * that position.
	 */
	Account_Invite_Friends_Successful,
	Screen_Account_Promo_Codes_Displayed,
	Screen_Account_Archived_Cards_Displayed,
	Screen_Account_FAQs_Displayed,
	Screen_Account_Terms_Displayed,

	// Miscellaneous
	Account_Logged_Out,

	// Account Information
	// Screen Views
	Screen_Account_Information_Profile_Picture_Displayed,
	Account_Information_Profile_Picture_Changed,
	Screen_Account_Information_Edit_Name_Displayed,
	Account_Information_Edited_Name,
	Screen_Account_Information_Edit_Username_Displayed,
	Account_Information_Edited_Username,
	Screen_Account_Information_Edit_Birthday_Displayed,
	Account_Information_Edited_Birthday,
	Screen_Account_Information_Phone_Numbers_Displayed,
	Screen_Account_Information_Email_Addresses_Displayed,
	// Miscellaneous
	Account_Information_Added_Phone_Number,
	Account_Information_Added_Email_Address,
	Account_Information_Validated_Phone_Number,
	Account_Information_Validated_Email_Address,
	Account_Information_Deleted_Phone_Number,
	Account_Information_Deleted_Email_Address,
	Account_Information_Changed_Primary_Phone_Number,
	Account_Information_Changed_Primary_Email_Address,
	Screen_Account_Information_Change_Password_Displayed,
	Account_Information_Changed_Password,

	// Account Social Accounts
	// Function
	Account_Social_Link_Facebook_Tapped,
	Account_Social_Facebook_Linked,
	Account_Social_Facebook_Unlinked,
	Account_Social_Link_Google_Tapped,
	Account_Social_Google_Linked,
	Account_Social_Google_Unlinked,

	// Account Payment
	// Screen Views
	Screen_Account_Payment_Banks_Displayed,
	Screen_Account_Payment_Account_Routing_Displayed,
	Screen_Account_Payment_Verify_Billing_Displayed,
	Screen_Account_Payment_Micro_Deposits_Displayed,
	// Function
	Account_Payment_Logged_Into_Bank_Account,
	Account_Payment_Linked_Account_Routing,
	Account_Payment_Verified_Billing_Address,
	Account_Payment_Verified_Micro_Deposits,
	Account_Payment_Deleted,

	// Account Invite Friends
	// Function
	Account_Invite_Friends_Change_Brand,

	// Miscellaneous
	// NPS
	Prompted_For_NPS,
	/**
	 * Rated_NPS and the three Rated_NPS_ bands are separate constants. This enum does not tie a
	 * band to a rating or define which score belongs to which band.
	 */
	Rated_NPS,
	Rated_NPS_Promoter,
	Rated_NPS_Detractor,
	Rated_NPS_Passives,
	Prompted_For_Detractor_Feedback,
	Responded_With_Detractor_Feedback,

	// Order History
	Account_Order_History_Tapped,
	Account_Order_Details_Tapped,
	Account_Order_Cancelled,
	Account_Order_Retried_Payment,
	Account_Order_Change_Payment_Method_Tapped,
	// Promo Code Entered
	Account_Promo_Code_Valid,
	/**
	 * These promo results are separate from Checkout_Cart_Promo_Code_Failed and
	 * Checkout_Cart_Promo_Code_Validated, so promo outcomes from account and cart remain different
	 * values.
	 */
	Account_Promo_Code_Invalid,
	// Cards
	Account_Card_Archived,
	Account_Card_Restored,

	/**
	 * The semicolon ends the constant list and is only required if members follow. New constants
	 * must go before it.
	 */
	User_Took_Screenshot;
}
