/*
 * Turns a JSON array of card ledger entries into list rows that show a balance and a date.
 * setItems parses each element's "new_balance" as a double and "created_at" as an int into
 * BTCardBalanceLedgerLine objects, then refreshes the list. A JSONException stops parsing at the
 * failing element, prints the stack trace and skips notifyDataSetChanged. The last row is labelled
 * as the original balance with a year-bearing date, and the others use the shorter date format.
 */
package com.zenretix.zenretix.main.wallet

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.cards.BTCardBalanceLedgerLine

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BTHardCardBalanceHistoryAdapter : RecyclerView.Adapter<BTHardCardBalanceHistoryRecyclerViewHolder>() {
    /**
     * Holds the most recently parsed array; it is read only inside setItems.
     */
    private var history: JSONArray? = JSONArray()
    private val historyList: ArrayList<BTCardBalanceLedgerLine>

    init {
        historyList = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BTHardCardBalanceHistoryRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bt_hard_card_balance_history_item, parent, false)
        return BTHardCardBalanceHistoryRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(balanceHistoryRecyclerViewHolder: BTHardCardBalanceHistoryRecyclerViewHolder, position: Int) {
        // newBalance is narrowed to Float before formatting, so very large or precise amounts may
        // lose digits.
        balanceHistoryRecyclerViewHolder.balanceTextView.text =
                BTUtils.formatAmountWithDecimal(historyList[balanceHistoryRecyclerViewHolder.adapterPosition].newBalance.toFloat())
        // With three entries, index 2 is the last, so it shows "Original Balance " plus the date
        // with year; rows keep the order of the JSON array.
        if (balanceHistoryRecyclerViewHolder.adapterPosition == itemCount - 1) {
            val dateString = "Original Balance " + BTUtils.formatUserDateYear(historyList[balanceHistoryRecyclerViewHolder.adapterPosition].createdAt.toLong())
            balanceHistoryRecyclerViewHolder.dateTextView.text = dateString
        } else {
            balanceHistoryRecyclerViewHolder.dateTextView.text = BTUtils.formatUserDate(historyList[balanceHistoryRecyclerViewHolder.adapterPosition].createdAt.toLong())
        }
    }

    override fun getItemCount(): Int {
        return historyList.size
    }

    /**
     * Parsed entries are appended to historyList; nothing here clears it first.
     */
    fun setItems(history: String) {
        try {
            this.history = JSONArray(history)
            val historySize = this.history!!.length()
            for (i in 0 until historySize) {
                // An element that is not a JSONObject throws ClassCastException, which this catch
                // does not handle.
                val element = this.history!![i] as JSONObject
                historyList.add(BTCardBalanceLedgerLine(element.getDouble("new_balance"), element.getInt("created_at")))
            }
            notifyDataSetChanged()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
