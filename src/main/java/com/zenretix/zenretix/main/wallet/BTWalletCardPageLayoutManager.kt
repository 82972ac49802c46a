package com.zenretix.zenretix.main.wallet

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The LinearLayoutManager of the wallet's card pages, one card per page; BTWalletView snaps it
 * page by page and jumps or smooth-scrolls it to the selected card.
 */
class BTWalletCardPageLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
