/*
 * Hands out increasing ids starting at 1; every read of id increments the counter.
 */
package com.zenretix.zenretix.lib

import java.util.concurrent.atomic.AtomicInteger

object BTFirebaseAppNotificationID {

    private val counter = AtomicInteger(0)

    val id: Int
        get() = counter.incrementAndGet()

}
