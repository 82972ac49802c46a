/*
 * Holds one user's profile and pending gift details in mutable fields that default to empty
 * strings, false or zero, and can be serialized.
 */
package com.zenretix.sdk.api.users

import java.io.Serializable

class BTShellUser: Serializable {
  var userId = ""
  var firstName = ""
  var lastName = ""
  var emailAddress = ""
  var phoneNumber = ""
  var hasPendingReferralCard = false
  var pendingGiftBrandName = ""
  /**
   * A float, while the alternative amount below is kept as free text.
   */
  var pendingGiftAmount: Float = 0f
  var pendingGiftAlternativeAmount = ""
  var pendingGiftFromName = ""
  var pendingGiftImageUrl = ""
}
