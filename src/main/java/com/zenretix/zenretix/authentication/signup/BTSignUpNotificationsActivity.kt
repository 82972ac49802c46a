package com.zenretix.zenretix.authentication.signup

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.databinding.BtAuthenticationSignupNotificationsActivityBinding
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity

class BTSignUpNotificationsActivity : BTBaseActivity() {

    // Layout
    private lateinit var binding: BtAuthenticationSignupNotificationsActivityBinding

    // Handler created by this instance
    private var ownHandler: Handler? = null

    // Handler (to finish activity if needed)
    private fun setHandler() {

        // Kept in the companion object, so a message with what 0 sent to it from outside this
        // screen finishes the activity; each onCreate replaces the previous handler.
        handler = Handler(object : android.os.Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {

                if (msg.what == 0) {
                    finish()
                }

                // Every message counts as handled, but only what 0 has an effect.
                return true
            }

        }).also { ownHandler = it }
    }

    // On Create
    /**
     * This method is executed when activity is created and call [configure]
     */
    override fun onCreate(savedInstanceState : Bundle?){
        super.onCreate(savedInstanceState)
        binding = BtAuthenticationSignupNotificationsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configure()
    }

    // Configure
    /**
     * This method gather all the necessary objects, for example: buttons and images and
     * config those objects with actions and necessary visual config.
     */
    private fun configure() {

        // Handler
        setHandler()

        // Close button
        binding.closeButton.setOnClickListener { goToPerks() }

        // Next button
        binding.nextButton.setOnClickEventListener(object : BTButton.OnClickEventListener{
            override fun onClick(v: View) {
                // Open perks
                goToPerks()
            }
        })
    }

    // On Key Down
    /**
     * This method is used for intercept android back button press, open perks and finish activity.
     * @param keyCode Integer that represents key pressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back opens perks like the close and next buttons, instead of returning to the previous
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToPerks()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        ownHandler?.removeCallbacksAndMessages(null)
        if (handler === ownHandler) handler = null
        ownHandler = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun goToPerks() {
        // Open perks
        val i = Intent(this, BTZenretixPerksActivity::class.java)
        i.putExtra("fromSignUp", true)
        startActivity(i)
        // Finishing after starting perks removes this screen from the back stack, so back from
        // perks does not return here.
        finish()
    }

    // Companion Object
    /**
     * This companion object holds the Handler created by [setHandler].
     */
    companion object {
        /**
         * Null until the first onCreate runs setHandler.
         */
        var handler: Handler? = null
    }
}
