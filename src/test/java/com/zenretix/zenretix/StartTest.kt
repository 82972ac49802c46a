package com.zenretix.zenretix

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenretix.TestBackend
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.stubserver.StubServer
import com.zenretix.zenretix.authentication.BTAuthenticationActivity
import com.zenretix.zenretix.main.BTMainViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestBackend.start()
    }

    @After
    fun tearDown() = server.stop()

    /** Follows the activities started from the launcher until one of the given class shows. */
    private fun launchUntil(target: Class<out Activity>): List<Activity> {
        val app = RuntimeEnvironment.getApplication()
        val shown = mutableListOf<Activity>()
        var next: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (next != null) {
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            shown += Robolectric.buildActivity(cls, next).setup().get()
            if (cls == target) break
            TestBackend.pumpUntil { shadowOf(app).peekNextStartedActivity() != null }
            next = shadowOf(app).nextStartedActivity
        }
        println("Reached " + shown.last().javaClass.simpleName + ": " + texts(shown.last().window.decorView))
        return shown
    }

    /** The texts a person sees on the screen. */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun aLoggedOutUserReachesTheAuthenticationScreenOverTheTabs() {
        val shown = launchUntil(BTAuthenticationActivity::class.java)

        assertEquals(listOf(BTSplashView::class.java, BTMainViewActivity::class.java, BTAuthenticationActivity::class.java), shown.map { it.javaClass })
    }

    @Test
    fun aStoredSessionIsReauthorizedAndReachesTheTabs() {
        val app = RuntimeEnvironment.getApplication()
        ZenretixSDK.instance.setVolleyRequestQueue(app)
        TestBackend.await(BTUser().loginUser(app, "(555) 010-0001", "demo-pass-1", null))

        val shown = launchUntil(BTMainViewActivity::class.java)

        assertEquals(listOf(BTSplashView::class.java, BTMainViewActivity::class.java), shown.map { it.javaClass })
        assertTrue(shown.last().intent.getSerializableExtra("sessionValid") as Boolean)
    }
}
