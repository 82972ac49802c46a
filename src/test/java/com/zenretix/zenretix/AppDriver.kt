package com.zenretix.zenretix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenretix.TestBackend
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the app under Robolectric as a person would: opens screens, follows the ones they start, types and taps. */
object AppDriver {
    val app get() = RuntimeEnvironment.getApplication()

    /** Logs in through the SDK (the session is stored as the login screen stores it). */
    fun logIn(phone: String = "(555) 010-0001", password: String = "demo-pass-1") {
        ZenretixSDK.instance.setVolleyRequestQueue(app)
        TestBackend.await(BTUser().loginUser(app, phone, password, null))
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Waits for the next activity the app starts and opens it; null when none is started. */
    fun next(waitMillis: Long = 10_000): Activity? {
        val deadline = System.currentTimeMillis() + waitMillis
        TestBackend.pumpUntil { shadowOf(app).peekNextStartedActivity() != null || System.currentTimeMillis() > deadline }
        val intent = shadowOf(app).nextStartedActivity ?: return null
        return open(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    /** Follows the activities started from the launcher until one of the given class shows. */
    fun launchUntil(target: Class<out Activity>): List<Activity> {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val shown = mutableListOf<Activity>(open(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher))
        while (shown.last().javaClass != target) shown += next() ?: break
        println("Reached " + shown.last().javaClass.simpleName + ": " + texts(shown.last().window.decorView))
        return shown
    }

    /** Runs the main looper with its clock moving (spinner animations, delayed posts) until the condition holds. */
    fun pump(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    fun type(entry: BTUnderlinedTextEntryControl, text: String) {
        entry.editText.setText(text)
        TestBackend.pumpUntil { true }
    }

    fun tap(button: BTButton) = press(button.button)

    /** Presses a control as a person can: only one that is shown and enabled. */
    fun press(view: View) {
        assertTrue("not shown: $view", view.isShown)
        assertTrue("not enabled: $view", view.isEnabled)
        view.performClick()
        TestBackend.pumpUntil { true }
    }

    /** The texts a person sees on the screen. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
