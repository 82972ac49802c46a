/*
 * Shows a user's past orders as RecyclerView rows, each with a title built from the brand name
 * (and the recipient's name when someone else received it), a date, a formatted amount and a
 * colored status. Before the first bind, the caller must supply a non-null list (in the
 * constructor or through setItems) and call setUser, because onBindViewHolder and getItemCount
 * dereference both with !!. Tapping a row records a tracking event, stores that order in
 * BTAppGlobals and then starts BTOrderDetailsActivity.
 */
package com.zenretix.zenretix.main.userprofile.orderhistory

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.sdk.api.orders.BTHistoricalOrderData
import com.zenretix.sdk.datastore.BTUserDataStore

import java.util.Calendar

class BTOrderHistoryAdapter constructor(private val context: Context, private var ordersList: List<BTHistoricalOrderData>?):
    RecyclerView.Adapter<BTOrderHistoryAdapter.ViewHolder>() {

    /**
     * Set only through setUser, and compared with each order's recipient id so that orders the
     * user sent to themselves show no recipient name.
     */
    private var btUser: BTUserDataStore? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val rowItem: View = inflater.inflate(R.layout.bt_account_order_history_list_item, parent, false)
        return ViewHolder(rowItem)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The click lambda below captures this order object, so a tap acts on the order that was
        // bound, not on whatever sits at that position later.
        val historicalOrderData = ordersList!![holder.adapterPosition]

        holder.itemView.setOnClickListener {

            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account.name, BTEventType.Account_Order_Details_Tapped.name)

            // Start the Order History Details page
            BTAppGlobals.getInstance().setSelectedHistoricalOrderData(historicalOrderData)
            // The Intent carries no extras; the selected order goes through BTAppGlobals, which is
            // set just before the activity starts.
            val orderHistoryDetailsIntent = Intent(context, BTOrderDetailsActivity::class.java)
            context.startActivity(orderHistoryDetailsIntent)
        }

        // Recipient name
        var recipientName: String = ""
        // The recipient name is used only when the recipient id differs from the current user's
        // and the first name is non-empty; it is the first and last names joined by a space.
        if (historicalOrderData.to.id != btUser!!.id && historicalOrderData.to.first_name.isNotEmpty()) {
            recipientName = historicalOrderData.to.first_name + " " + historicalOrderData.to.last_name
        }
        
        // Product name
        val productName: String = historicalOrderData.brand.displayName
        
        // For example, brand displayName "Gift Card" with recipient name "Sam Doe" gives "Gift
        // Card to Sam Doe", while an empty recipient name leaves just "Gift Card".
        val finalString: String = if (recipientName.isEmpty()) productName else "$productName to $recipientName"
        holder.giftTextView.text = finalString
        
        // Date
        if (historicalOrderData.created_at.isNotEmpty()) {
            // created_at is parsed as a Long, so a non-numeric string throws
            // NumberFormatException; if the year-formatted text contains the current year as a
            // substring, the formatUserDate output replaces it.
            val stringDate = BTUtils.formatUserDateYear(historicalOrderData.created_at.toLong())
            val year: String = Calendar.getInstance().get(Calendar.YEAR).toString()
            if (stringDate.contains(year)) {
                val entryDate = BTUtils.formatUserDate(historicalOrderData.created_at.toLong())
                holder.dateTextView.text = entryDate
            } else {
                holder.dateTextView.text = stringDate
            }
        } else {
            // Cleared explicitly because a recycled holder still shows the previous row's date.
            holder.dateTextView.text = ""
        }

        // Amount
        val amount: String = BTUtils.formatAmount(historicalOrderData.amount)
        holder.amountTextView.text = amount

        // Status
        if (historicalOrderData.friendly_status == "Successful" && historicalOrderData.payment_status != "failed") {
            // Successful orders whose payment has not failed get dark amount text and hidden
            // status text; Failed, Cancelled or payment-failed orders get light amount text and
            // red visible status text; any other status shows light status text.
            holder.amountTextView.setTextColor(BTColor.grayDarkColor())
            holder.statusTextView.visibility = View.INVISIBLE
            holder.statusTextView.setTextColor(BTColor.grayLightColor())
        } else if (historicalOrderData.friendly_status == "Failed" || historicalOrderData.friendly_status == "Cancelled" || historicalOrderData.payment_status == "failed") {
            holder.amountTextView.setTextColor(BTColor.grayLightColor())
            holder.statusTextView.visibility = View.VISIBLE
            holder.statusTextView.setTextColor(BTColor.redColor())
        } else {
            holder.amountTextView.setTextColor(BTColor.grayLightColor())
            holder.statusTextView.visibility = View.VISIBLE
            holder.statusTextView.setTextColor(BTColor.grayLightColor())
        }

        // statusView appears only for failures, whose text comes from a string resource; a
        // Cancelled order therefore gets red text but a hidden statusView.
        if (historicalOrderData.friendly_status == "Failed" || historicalOrderData.payment_status == "failed") {
            holder.statusView.visibility = View.VISIBLE
            holder.statusTextView.setText(R.string.order_history_status_failed)
        } else {
            holder.statusView.visibility = View.INVISIBLE
            holder.statusTextView.text = historicalOrderData.friendly_status
        }

    }

    override fun getItemCount(): Int {
        // Throws NullPointerException if the adapter was built with a null list and setItems was
        // never called.
        return ordersList!!.size
    }

    fun setItems(list: List<BTHistoricalOrderData>) {
        this.ordersList = list
        // Rebinds every row, with no per-item change detection.
        this.notifyDataSetChanged()
    }

    fun setUser(btUser: BTUserDataStore) {
        this.btUser = btUser
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so an id follows the slot rather than the order in it.
        return position.toLong()
    }

    /**
     * An inner class, so each holder holds a reference to the adapter; the row's views are looked
     * up once, when the holder is created.
     */
    inner class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        var statusView: View = view.findViewById(R.id.statusView)
        var giftTextView: TextView = view.findViewById(R.id.giftTextView)
        var dateTextView: TextView = view.findViewById(R.id.dateTextView)
        var amountTextView: TextView = view.findViewById(R.id.amountTextView)
        var statusTextView: TextView = view.findViewById(R.id.statusTextView)
    }

}
