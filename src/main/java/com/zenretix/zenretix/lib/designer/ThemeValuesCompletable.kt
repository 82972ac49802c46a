package com.zenretix.zenretix.lib.designer

import com.zenretix.sdk.ZenretixSDK

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * Loads the designer's figures, backgrounds and layouts from the SDK's shared theme. It completes
 * when the theme gave both figures and backgrounds to choose from; otherwise (no theme, or a theme
 * missing either list) it errors, and the designer adds its default figures and backgrounds.
 */
internal class ThemeValuesCompletable(private val designer: BTGiftDesigner) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        try {
            designer.getThemeDynamicValues()
            val theme = ZenretixSDK.getInstance().sharedTheme
            if (theme != null && theme.figures.isNotEmpty() && theme.backgrounds.isNotEmpty()) {
                emitter.onComplete()
            } else {
                emitter.tryOnError(IllegalStateException("The shared theme has no figures or backgrounds"))
            }
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
