/*
 * The test finds every layout resource whose name starts with bt_, builds the name of its
 * ViewBinding class, and inflates each one into a throwaway FrameLayout under the app's
 * no-action-bar theme. Failures are collected as "name: cause" strings and reported together in
 * one assertion, so one broken layout does not hide the others.
 */
package com.zenretix.zenretix

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {
    /**
     * Every layout of the app inflates with its theme, through its ViewBinding where it has one, so
     * a missing view class, id or view type shows.
     */
    @Test
    fun everyLayoutInflatesAndBinds() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.appThemeNoActionBar)
        val inflater = LayoutInflater.from(context)
        val failures = R.layout::class.java.fields.filter { it.name.startsWith("bt_") }.mapNotNull { field ->
            val binding = field.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) } + "Binding"
            try {
                // A layout with no binding class falls back to plain inflation from its resource
                // id.
                val cls = try { Class.forName("com.zenretix.zenretix.databinding.$binding") } catch (e: ClassNotFoundException) { null }
                when {
                    cls == null -> inflater.inflate(field.getInt(null), FrameLayout(context), false)
                    // Bindings with the three-argument inflate are called with attach set to
                    // false; a binding without it gets the two-argument form with a parent.
                    cls.methods.any { it.name == "inflate" && it.parameterCount == 3 } ->
                        cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java).invoke(null, inflater, FrameLayout(context), false)
                    else -> cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, FrameLayout(context))
                }
                null
            } catch (e: Exception) {
                // The deepest cause is reported, because a reflective invoke wraps the inflation
                // error and inflation wraps the real one.
                field.name + ": " + generateSequence(e as Throwable) { it.cause }.last()
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
