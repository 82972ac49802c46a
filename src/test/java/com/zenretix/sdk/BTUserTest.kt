package com.zenretix.sdk

import android.app.Application
import com.zenretix.TestBackend
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserRegistration
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BTUserTest {
    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = TestBackend.start()
        ZenretixSDK.instance.setVolleyRequestQueue(context)
    }

    @After
    fun tearDown() = server.stop()

    private fun register(phone: String, password: String) {
        TestBackend.await(BTUserRegistration.initRegistration(context, phone, null, "", "", null, null))
        TestBackend.await(BTUser().send2FaTokenToPhone(context, phone, null))
        TestBackend.await(BTUser().validate2FaTokenForPhone(context, phone, TestBackend.lastCode(server, "5550123"), null))
        val registration = BTUserRegistration.sharedUserRegistration
        TestBackend.await(registration.verifyPostalCode(context, "10001", null))
        registration.firstName = "Ada"
        registration.lastName = "Lovelace"
        TestBackend.await(registration.completeRegistration(context, password))
    }

    @Test
    fun registersThenLogsInAndStoresTheSession() {
        register("(555) 012-3456", "Secret-pass-1")
        BTUserDataStore(context).removeAllData()
        assertFalse(BTUserDataStore(context).isAuthUser())

        val user = TestBackend.await(BTUser().loginUser(context, "(555) 012-3456", "Secret-pass-1", null))

        assertEquals("Ada", user.firstName)
        val store = BTUserDataStore(context)
        assertTrue(store.isAuthUser())
        assertEquals(user.id, store.id)
    }

    @Test
    fun aRefusedRequestReachesTheCallerWithTheServersMessage() {
        register("(555) 012-3457", "Secret-pass-1")

        val error = TestBackend.awaitError(BTUser().loginUser(context, "(555) 012-3457", "wrong-pass", null))

        assertEquals("The phone number or password you entered is incorrect.", error.message)
    }
}
