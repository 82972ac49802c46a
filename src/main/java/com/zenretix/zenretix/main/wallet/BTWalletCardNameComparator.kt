/*
 * Orders wallet cards alphabetically by display name, ignoring case, for use in sorting card
 * lists.
 */
package com.zenretix.zenretix.main.wallet

import com.zenretix.sdk.api.cards.BTCardsData

object BTWalletCardNameComparator : Comparator<BTCardsData> {

    override fun compare(cardOne: BTCardsData, cardTwo: BTCardsData) : Int {
        return cardOne.display_name.compareTo(cardTwo.display_name, true);
    }
}
