/*
 * Reacts to the donate-points button on a wallet card page by choosing one of three alerts.
 * Nothing happens unless the user has a perks account. With fewer than 5000 available points a
 * shortfall alert is shown. With a selected organization, a confirmation is shown whose OK button
 * opens an email draft to support. Otherwise an alert offers to open the organization picker. All
 * user data is read from the wallet view's user at click time, and the whole available balance is
 * what gets donated.
 */
package com.zenretix.zenretix.main.wallet

import android.content.Intent
import android.net.Uri
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.main.userprofile.organizations.BTOrganizationsActivity

class DonatePointsClickListener(private val adapter: BTWalletCardPageAdapter) :
    BTButton.OnClickEventListener {
    override fun onClick(v: View) {
        // A user without a perks account gets no feedback at all from this click.
        if (adapter.walletView.btUser.hasPerksAccount
        ) {
            // This relies on hasPerksAccount being true only when perksAccount is non-null.
            val dPointsBalance = adapter.walletView.btUser.perksAccount!!.availablePoints
            // A donation needs at least 5000 points
            if (dPointsBalance < 5000) {
                // The shortfall is shown with thousands separators, so a balance of 3200 gives
                // 5000 - 3200 = 1800, shown as "You're 1,800 points away".
                BTAlert.showAlert(
                    adapter.walletView.requireActivity(), "Something's Missing!",
                    "You're " + String.format(
                        "%,d",
                        5000 - dPointsBalance
                    ) + " points away", "Okay, got it.",
                    DismissAlertCallback()
                )
            } else if (adapter.walletView.btUser.selectedOrganization != null) {
                // The organization is held in a local val, so both the confirmation text and the
                // email use the organization read at click time.
                val selectedOrganization = adapter.walletView.btUser.selectedOrganization!!
                // The confirmation names the full available balance as the donation, not an amount
                // the user picked.
                val alertMessage = "You’re about to donate " + String.format(
                    "%,d",
                    dPointsBalance
                ) + " perks points to support " + selectedOrganization.organizationName + ". If you’re ready, we’ll send a confirmation to Examplepay support to make the donation."
                // The button labels come from string resources. OK builds the email, and cancel
                // only closes the dialog.
                BTAlert.showAlertOkCancel(
                    adapter.walletView.requireActivity(),
                    alertMessage,
                    "",
                    adapter.walletView.getString(R.string.send_request),
                    adapter.walletView.getString(R.string.maybe_later),
                    object : BTAlert.AlertOkCancelCallback {
                        override fun onOkButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            // The email body repeats the balance and organization name and adds
                            // the user's formatted phone number and primary email address.
                            val message = "Hello! I wish to donate " + String.format(
                                "%,d",
                                dPointsBalance
                            ) + " perks points to the organization I have selected on my account, " + selectedOrganization.organizationName + ".\n\nPhone number: " + adapter.walletView.btUser.primaryPhoneNumberFormatted + "\nEmail: " + adapter.walletView.btUser.primaryEmailAddress + "\n\nWhat's next?\nOur team will review this request and transfer your points to donate to your organization. Once complete, we'll follow up to confirm your donation." // message of email
                            val intent = Intent(Intent.ACTION_SENDTO)
                            intent.data = Uri.parse("mailto:") // only email apps should handle this
                            // EXTRA_EMAIL takes an array of recipients, and here it holds only the
                            // support address from resources.
                            intent.putExtra(
                                Intent.EXTRA_EMAIL,
                                arrayOf<String>(adapter.walletView.getString(R.string.support_email))
                            )
                            intent.putExtra(
                                Intent.EXTRA_SUBJECT,
                                adapter.walletView.getString(R.string.perks_donation_email_subject)
                            ) // subject of email
                            intent.putExtra(
                                Intent.EXTRA_TEXT,
                                message
                            )
                            // If no app can handle the mailto intent, nothing is started, and the
                            // dialog has already been dismissed.
                            if (intent.resolveActivity(adapter.walletView.requireActivity().packageManager) != null) {
                                adapter.walletView.requireActivity().startActivity(intent)
                            }
                        }

                        override fun onCancelButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                        }
                    }
                )
            } else {
                // This branch is reached with at least 5000 points but no selected organization.
                BTAlert.showAlertOkCancel(
                    adapter.walletView.activity!!,
                    "Please select an active organization to continue processing your donation.",
                    "",
                    adapter.walletView.getString(R.string.select),
                    adapter.walletView.getString(R.string.cancel),
                    object : BTAlert.AlertOkCancelCallback {
                        override fun onOkButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            // Opens the organizations screen. Nothing here resumes the donation
                            // afterwards, so the user must tap donate again.
                            val intent = Intent(
                                adapter.walletView.activity,
                                BTOrganizationsActivity::class.java
                            )
                            adapter.walletView.requireActivity().startActivity(intent)
                        }

                        override fun onCancelButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                        }
                    }
                )
            }
        }
    }
}
