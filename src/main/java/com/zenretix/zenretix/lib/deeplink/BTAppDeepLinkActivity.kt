/*
 * Hands the launching intent to a DeepLinkDelegate built over BTAppDeepLinkModuleRegistry, then
 * finishes at once, so this activity never stays on screen.
 */
package com.zenretix.zenretix.lib.deeplink

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class BTAppDeepLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeepLinkDelegate(BTAppDeepLinkModuleRegistry()).dispatchFrom(this)
        finish()
    }
}
