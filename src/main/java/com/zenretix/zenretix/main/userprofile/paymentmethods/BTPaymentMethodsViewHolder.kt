/*
 * Holds direct references to the child views of one payment-method row, so a RecyclerView adapter
 * can fill them and show or hide them without repeated lookups. The row layout carries both a
 * bank-details group and an add-bank-account group. All nine views are looked up once, when the
 * holder is created.
 */
package com.zenretix.zenretix.main.userprofile.paymentmethods

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R

class BTPaymentMethodsViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    var bankDetailsView: ConstraintLayout
    var addBankAccountView: ConstraintLayout
    var bankNameTextView: TextView
    var verifyTextView: TextView
    var leftImageView: ImageView
    var arrowImageView: ImageView
    var addImageView: ImageView
    var addTextView: TextView
    var deleteImageView: ImageView

    /**
     * Every child is looked up once per holder, so binding code reuses these references each time
     * the row is recycled.
     */
    init {
        bankDetailsView = view.findViewById(R.id.bankDetailsView)
        addBankAccountView = view.findViewById(R.id.addBankAccountView)
        bankNameTextView =  view.findViewById(R.id.bankNameTextView)
        verifyTextView = view.findViewById(R.id.verifyTextView)
        leftImageView = view.findViewById(R.id.leftImageView)
        arrowImageView = view.findViewById(R.id.arrowImageView)
        addImageView = view.findViewById(R.id.addImageView)
        addTextView = view.findViewById(R.id.addTextView)
        deleteImageView = view.findViewById(R.id.deleteImageView)
    }
}
