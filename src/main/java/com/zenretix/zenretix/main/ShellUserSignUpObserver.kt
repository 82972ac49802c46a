/*
 * Turns a successful shell-user sign-up into an authentication event that carries the shell user.
 * Errors are ignored and post no event.
 */
package com.zenretix.zenretix.main

import com.zenretix.zenretix.events.BTAuthenticationEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.sdk.api.users.BTShellUser

import io.reactivex.rxjava3.observers.DisposableSingleObserver

import org.greenrobot.eventbus.EventBus

internal class ShellUserSignUpObserver : DisposableSingleObserver<BTShellUser>() {
    override fun onSuccess(shellUser: BTShellUser) {
        val authenticationEvent = BTAuthenticationEvent(BTEventAction.AUTHENTICATION_SHELL_USER_SIGNUP)
        authenticationEvent.shellUser = shellUser

        // The event is posted on the default EventBus from whichever thread delivers onSuccess,
        // and any subscriber registered for it receives it.
        EventBus.getDefault().post(authenticationEvent)
    }

    override fun onError(e: Throwable) {
        // Do nothing
    }
}
