/*
 * Lists the archived cards of one brand, with one row per card showing when it was archived and
 * its original value. Rows come from the list given at construction or through setItems. Tapping a
 * row calls promptToRestoreGift on the hosting activity, so the adapter must be hosted by a
 * BTArchivedCardsByBrandActivity or the cast fails on click.
 */
package com.zenretix.zenretix.main.userprofile.archivedgifts

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.cards.BTCardsData

internal class BTArchivedCardAdapter(
    private val activity: Activity,
    data: ArrayList<BTCardsData>
) :
    RecyclerView.Adapter<BTArchivedCardAdapter.ViewHolder>() {
    private var cardsList: List<BTCardsData> = data
    fun setItems(list: List<BTCardsData>) {
        // Keeps the caller's list reference without copying it and redraws all rows, so later
        // changes to that list appear on the next bind.
        cardsList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            R.layout.bt_account_archived_card_list_item,
            parent,
            false
        )
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val card =
            cardsList[holder.adapterPosition]
        val hard_card_initial_balance = card.hard_card_initial_balance

        // updated_at is parsed as a Long. A non-numeric value turns into null before it reaches
        // formatUserDate.
        val brandDisplayName =
            "Archived " + BTUtils.formatUserDate(card.updated_at.toLongOrNull())
        val subtitle =
            BTUtils.formatAmount(hard_card_initial_balance) + " Original value"
        holder.brandNameTextView.text = brandDisplayName
        holder.subtitleTextView.text = subtitle
        // The lambda captures the card from bind time, so a tap acts on that card even if setItems
        // swaps the list before the row is rebound.
        holder.itemView.setOnClickListener {
            (activity as BTArchivedCardsByBrandActivity).promptToRestoreGift(
                card
            )
        }
    }

    override fun getItemCount(): Int {
        return cardsList.size
    }

    internal inner class ViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        var brandNameTextView: TextView = view.findViewById(R.id.brandNameTextView)
        var subtitleTextView: TextView = view.findViewById(R.id.subtitleTextView)
    }
}
