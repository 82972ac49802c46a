/*
 * Launches the app under Robolectric against a stub backend started for each test and stopped
 * after it, and checks the order of screens shown up to a target screen. A logged-out start passes
 * the splash and the tabs before the authentication screen appears over them. A stored session
 * passes only the splash and the tabs.
 */
package com.zenretix.zenretix

import com.zenretix.TestBackend
import com.zenretix.stubserver.StubServer
import com.zenretix.zenretix.authentication.BTAuthenticationActivity
import com.zenretix.zenretix.main.BTMainViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestBackend.start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aLoggedOutUserReachesTheAuthenticationScreenOverTheTabs() {
        val shown = AppDriver.launchUntil(BTAuthenticationActivity::class.java)

        assertEquals(listOf(BTSplashView::class.java, BTMainViewActivity::class.java, BTAuthenticationActivity::class.java), shown.map { it.javaClass })
    }

    @Test
    fun aStoredSessionIsReauthorizedAndReachesTheTabs() {
        AppDriver.logIn()

        val shown = AppDriver.launchUntil(BTMainViewActivity::class.java)

        assertEquals(listOf(BTSplashView::class.java, BTMainViewActivity::class.java), shown.map { it.javaClass })
        // The tab screen must be told that the stored session is valid. If the extra is missing,
        // the Boolean cast throws instead of failing the assertion.
        assertTrue(shown.last().intent.getSerializableExtra("sessionValid") as Boolean)
    }
}
