/*
 * User-refresh callback whose success and error handlers both do nothing, for callers that must
 * pass a callback but need no result.
 */
package com.zenretix.zenretix.main

import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.sdk.api.users.BTUserData

internal class PendingSocialRefreshCallback : BTBaseActivity.RefreshUserCallback {
    override fun onSuccess(userData: BTUserData) {
        // Do nothing
    }

    override fun onError(e: Throwable) {
        // Do nothing
    }
}
