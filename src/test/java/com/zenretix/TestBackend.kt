package com.zenretix

import android.os.Looper
import com.zenretix.stubserver.StubServer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import sun.misc.Unsafe
import java.net.HttpURLConnection

/**
 * Starts the replacement backend (stubs/server) for a test and points the SDK at it; waits for
 * the SDK's Rx results while the main looper delivers Volley's responses.
 */
object TestBackend {
    fun start(): StubServer {
        forgetEventSubscribers()
        allowPatch()
        val server = StubServer.start(0)
        System.setProperty("zenretix.api.url", "http://127.0.0.1:" + server.port())
        return server
    }

    /** Screens left open by earlier tests stay registered on the process-wide EventBus; they would take the events. */
    private fun forgetEventSubscribers() {
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
        subscribers.keys.toList().forEach { bus.unregister(it) }
    }

    /** Volley's HurlStack gets the JDK's HttpURLConnection here, which refuses PATCH (Android's takes it): add it for this JVM. */
    private fun allowPatch() {
        HttpURLConnection.getFollowRedirects()
        val field = HttpURLConnection::class.java.getDeclaredField("methods")
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        @Suppress("UNCHECKED_CAST") val methods = unsafe.getObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field)) as Array<String>
        if ("PATCH" !in methods) unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), methods + "PATCH")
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
