/*
 * Builds a menu of the three gift visibility display names when the button is clicked and passes
 * the chosen index back to the checkout activity.
 */
package com.zenretix.zenretix.checkout

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.lib.menu.BTMenuButton
import com.zenretix.sdk.api.orders.BTOrder

class GiftVisibilityClickListener(private val activity: BTCheckoutActivity): BTButton.OnClickEventListener {
    override fun onClick(view: View) {
        val listItems = arrayListOf<String>()
        listItems.add(BTOrder.GiftVisibility.PUBLIC.displayName)
        listItems.add(BTOrder.GiftVisibility.PROTECTED.displayName)
        listItems.add(BTOrder.GiftVisibility.PRIVATE.displayName)

        // The menu is configured first and then shown through the shared menuButton, so
        // setMenuButton must run before show().
        BTMenuButton.setMenuButton(
            activity = (activity as AppCompatActivity),
            arrayList = listItems,
            callBack = object : BTMenuButton.BTMenuButtonCallback {
                override fun onItemSelected(selectedIndex: Int?) {
                    // The index follows the list order above (0 is PUBLIC, 1 PROTECTED, 2 PRIVATE)
                    // and may be null.
                    activity.updateVisibility(selectedIndex)
                }
            }
        )

        BTMenuButton.menuButton.show()
    }
}
