package com.zenretix

import android.os.Looper
import com.zenretix.stubserver.StubServer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import org.robolectric.Shadows.shadowOf

/**
 * Starts the replacement backend (stubs/server) for a test and points the SDK at it; waits for
 * the SDK's Rx results while the main looper delivers Volley's responses.
 */
object TestBackend {
    fun start(): StubServer {
        val server = StubServer.start(0)
        System.setProperty("zenretix.api.url", "http://127.0.0.1:" + server.port())
        return server
    }

    /** The last code the server "sent" to a phone number or address, read from its log. */
    fun lastCode(server: StubServer, to: String): String =
        server.log().last { it.contains(to) && it.contains(": code ") }.substringAfter(": code ").take(5)

    fun <T : Any> await(single: Single<T>): T {
        var value: T? = null
        var error: Throwable? = null
        single.subscribe({ value = it }, { error = it })
        pumpUntil { value != null || error != null }
        error?.let { throw AssertionError("request failed: " + it.message, it) }
        return value!!
    }

    fun await(completable: Completable) = await(completable.toSingleDefault(Unit))

    fun <T : Any> awaitError(single: Single<T>): Throwable {
        var error: Throwable? = null
        single.subscribe({ }, { error = it })
        pumpUntil { error != null }
        return error!!
    }

    /** Runs the main looper until the condition holds (Volley delivers its responses there). */
    fun pumpUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
