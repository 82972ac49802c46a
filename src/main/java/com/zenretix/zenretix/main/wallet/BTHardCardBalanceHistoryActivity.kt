/*
 * Shows the balance history of a card passed in the intent extra "cardsData". onCreate reads the
 * card, sets up the header, builds the list with initView and then publishes the static handler.
 * Back key, header left button and update button all go through dismissActivity, which posts
 * message 1 to BTHardCardUpdateBalanceActivity's static handler, if one is set, and then finishes.
 * Other code can post message 0 to the static handler here to finish this screen. onDestroy clears
 * the handler.
 */
package com.zenretix.zenretix.main.wallet

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.cards.BTCardsData

import java.util.Objects

class BTHardCardBalanceHistoryActivity : BTBaseActivity() {
    /**
     * Stays null when the extra is absent, and initView's card!! then throws NullPointerException.
     */
    private var card: BTCardsData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.bt_hard_card_balance_history_activity)
        if (intent.hasExtra("cardsData")) {
            // The cast requires the extra to have been serialized as a BTCardsData; any other type
            // throws ClassCastException.
            card = intent.getSerializableExtra("cardsData") as BTCardsData
        }
        val header = findViewById<BTNavigationHeader>(R.id.headerView)
        // The header must expose its title and left button; !! throws if either is null.
        val titleTextView = header.titleTextView!!
        titleTextView.text = getString(R.string.balance_history)
        val leftImageButton = header.leftImageButton!!
        leftImageButton.setOnClickListener { dismissActivity() }
        BTUtils.setStatusBarTheme(this, true)
        initView()
        setHandler()
    }

    private fun setHandler() {
        // Message 0 finishes the activity; any other what value is ignored, but true is still
        // returned, so the message counts as handled.
        handler = Handler { msg ->
            when (msg.what) {
                0 -> finish()
            }
            true
        }
    }

    private fun initView() {
        val balanceHistoryRecyclerView = findViewById<RecyclerView>(R.id.balanceHistoryRecyclerView)
        val userTransactionsLinearLayoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        balanceHistoryRecyclerView.layoutManager = userTransactionsLinearLayoutManager
        val userTransactionsItemDecoration = DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL)
        userTransactionsItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.catalog_divider)!!))
        balanceHistoryRecyclerView.addItemDecoration(userTransactionsItemDecoration)
        // Tells RecyclerView that adapter content changes do not resize the list itself, which
        // avoids relayout of the parent.
        balanceHistoryRecyclerView.setHasFixedSize(true)
        val userTransactionsAdapter = BTHardCardBalanceHistoryAdapter()
        balanceHistoryRecyclerView.adapter = userTransactionsAdapter
        // balanceHistory is passed as a JSON string, and the adapter parses it into rows.
        userTransactionsAdapter.setItems(card!!.balanceHistory)
        val updateButton = findViewById<BTButton>(R.id.updateButton)
        updateButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                dismissActivity()
            }
        })
    }

    /**
     * Back is consumed, by returning true, so it also notifies the update-balance screen instead
     * of only finishing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissActivity()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun dismissActivity() {
        // Safe call: if that activity has no live handler, nothing is sent and this screen just
        // finishes.
        BTHardCardUpdateBalanceActivity.handler?.sendEmptyMessage(1)
        finish()
    }

    override fun onDestroy() {
        // Clearing the static reference lets the destroyed activity be collected, because the
        // handler's lambda captures it through finish().
        handler = null
        super.onDestroy()
    }

    companion object {
        /**
         * Shared by all instances; a newer instance overwrites it, and any instance's onDestroy
         * sets it to null.
         */
        var handler: Handler? = null
    }
}
