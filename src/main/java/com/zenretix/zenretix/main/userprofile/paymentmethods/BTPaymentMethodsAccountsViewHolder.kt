/*
 * Holds the views of one payment-methods list row, looked up by id once when the holder is created
 * so that binding can reuse them. The row layout carries both a bank details section and an
 * add-account section. Every id must exist in the inflated view, because a missing one fails
 * construction against the non-null property types.
 */
package com.zenretix.zenretix.main.userprofile.paymentmethods

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R

class BTPaymentMethodsAccountsViewHolder (view: View): RecyclerView.ViewHolder(view) {
    var bankDetailsView: ConstraintLayout = view.findViewById(R.id.bankDetailsView)
    var addBankAccountView: ConstraintLayout = view.findViewById(R.id.addBankAccountView)
    var bankNameTextView: TextView = view.findViewById(R.id.bankNameTextView)
    var verifyTextView: TextView = view.findViewById(R.id.verifyTextView)
    var leftImageView: ImageView = view.findViewById(R.id.leftImageView)
    var arrowImageView: ImageView = view.findViewById(R.id.arrowImageView)
    var addImageView: ImageView = view.findViewById(R.id.addImageView)
    var addTextView: TextView = view.findViewById(R.id.addTextView)
    var deleteImageView: ImageView = view.findViewById(R.id.deleteImageView)
}
