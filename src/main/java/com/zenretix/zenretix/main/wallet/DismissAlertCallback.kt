/*
 * Alert callback whose single button closes the dialog and does nothing else.
 */
package com.zenretix.zenretix.main.wallet

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.lib.BTAlert

class DismissAlertCallback : BTAlert.AlertCallback {
    override fun onButtonClick(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
