/*
 * Models a perks points account built from a JSON object, plus a fixed table of point-to-amount
 * redemption options. load copies each field only when it is present and non-null, so missing keys
 * keep their defaults. The points table is built in the companion and uses no account state.
 */
package com.zenretix.sdk.api.users

import org.json.JSONObject

class BTPerksAccount {
    var id = ""
    var availablePoints = 0
    var totalPointsRedeemed = 0
    var status = ""
    var createdAt = ""
    var updatedAt = ""
    var imageUrl = ""
    var showConfetti = false

    /**
     * True only for the exact lowercase status "active", so an account whose status was never
     * loaded is inactive.
     */
    val isActive: Boolean get() {
        return status == "active"
    }

    companion object {
        /**
         * A key that is absent or JSON null leaves its field at the empty string, zero or false. A
         * present value of the wrong kind can still make getInt or getBoolean throw JSONException.
         */
        internal fun load(data: JSONObject): BTPerksAccount {
            val  account = BTPerksAccount()
            account.id = if (data.has("id") && !data.isNull("id")) data.getString("id") else ""
            account.availablePoints = if (data.has("available_points") && !data.isNull("available_points")) data.getInt("available_points") else 0
            account.totalPointsRedeemed = if (data.has("total_points_redeemed") && !data.isNull("total_points_redeemed")) data.getInt("total_points_redeemed") else 0
            account.status = if (data.has("status") && !data.isNull("status")) data.getString("status") else ""
            account.createdAt = if (data.has("created_at") && !data.isNull("created_at")) data.getString("created_at") else ""
            account.updatedAt = if (data.has("updated_at") && !data.isNull("updated_at")) data.getString("updated_at") else ""
            account.imageUrl = if (data.has("image_url") && !data.isNull("image_url")) data.getString("image_url") else ""
            // Short-circuit evaluation means getBoolean runs only once the key is known to exist
            // and not be null.
            account.showConfetti = data.has("show_confetti") && !data.isNull("show_confetti") && data.getBoolean("show_confetti")
            return account
        }

        /**
         * Returns a new list on each call with eight options paired by index. For example, index 2
         * gives 15000 points converting to 15, a rate of 1000 points per unit.
         */
        fun getPointsSelection(): ArrayList<BTPerksAccountPointsSelection> {
            val selection = ArrayList<BTPerksAccountPointsSelection>()
            val points = floatArrayOf(5000f, 10000f, 15000f, 20000f, 25000f, 50000f, 75000f, 100000f)
            val amounts = floatArrayOf(5f, 10f, 15f, 20f, 25f, 50f, 75f, 100f)
            // The fixed range 0..7 must match the length of both arrays; changing one array
            // without the other and the range breaks the pairing.
            for (index in 0..7) {
                val option = BTPerksAccountPointsSelection()
                option.points = points[index]
                option.convertsToAmount = amounts[index]

                selection.add(option)
            }
            return selection
        }
    }


}
