/*
 * Lists the fixed event categories; each value's name and ordinal come from its declaration order.
 */
package com.zenretix.zenretix.lib.eventtracker

enum class BTEventCategory {
	// App Funnel
	Home,
	Register,
	Login,
	Catalog,
	Feed,
	Wallet,
	Wallet_Redeem,
	Wallet_Exchange,
	Checkout,
	Account,
	Account_Information,
	Account_Social,
	Account_Payment,
	Account_Invite,
	Account_Promo,
	Account_Archive,
	// NPS
	NPS,
	Transfer
}
