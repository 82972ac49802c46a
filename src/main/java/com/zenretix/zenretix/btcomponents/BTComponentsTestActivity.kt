/*
 * Builds a demo screen that exercises the custom components: four BTButtons that show test
 * banners, avatars with initials or an image, badges with numbers of different lengths, a BTTab
 * whose tapped label is toasted, and an underlined text entry with text and focus listeners
 * attached from outside the control. All wiring happens once in onCreate after setContentView,
 * since every view lookup depends on that layout. The back key closes the activity directly.
 */
package com.zenretix.zenretix.btcomponents

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.sdk.lib.BTLog

class BTComponentsTestActivity : BTBaseActivity() {

    /**
     * Looked up in onCreate; showBanners dereferences it with !!, so banners can only be shown
     * after setContentView has run.
     */
    private var banners: BTBanner? = null

    private lateinit var noTitleAndHelperUnderLinedTextEntry: BTUnderlinedTextEntryControl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Suppresses the transition animation only on first launch, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null)
            overridePendingTransition(0, 0)

        // Keeps the soft keyboard hidden when the window gains focus, even though the screen holds
        // a text entry.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        setContentView(R.layout.bt_components_test_activity)

        banners = findViewById(R.id.bannerView)

        noTitleAndHelperUnderLinedTextEntry = findViewById(R.id.noTitleAndHelperUnderLinedTextEntry)

        // an extra text watcher attached to the control's edit text from the activity
        noTitleAndHelperUnderLinedTextEntry.editText!!.addTextChangedListener(object: TextWatcher {
            // Holds the text as it was before the latest edit, captured in beforeTextChanged.
            var charSeq: CharSequence? = null

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                this.charSeq = charSequence
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Checks the earlier text, not the edited one: after trimming leading and trailing
                // characters at or below a space it must have 3 characters. Example: typing a
                // fourth letter after "abc" logs, typing the third letter after "ab" does not, and
                // deleting from "abc" back to "ab" also logs.
                if (charSeq.toString().trim { it <= ' ' }.count() == 3)
                    BTLog.printDebug("other text change listener works in activity")
            }
        })

        noTitleAndHelperUnderLinedTextEntry.setFocusEventListener(object: BTUnderlinedTextEntryControl.OnFocusEventListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // Only gaining focus is logged; losing focus is ignored.
                if (hasFocus) {
                    BTLog.printDebug("has focus event from activity")
                }
            }
        })

        val btbutton1 = findViewById<BTButton>(R.id.btbutton1)
        val btbutton2 = findViewById<BTButton>(R.id.btbutton2)
        val btbutton3 = findViewById<BTButton>(R.id.btbutton3)
        val btbutton4 = findViewById<BTButton>(R.id.btbutton4)

        // All four buttons call the same method, so a tap on any of them steps through the
        // banners.
        btbutton1.setOnClickEventListener(object: BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                showBanners()
            }
        })
        btbutton2.setOnClickEventListener(object: BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                showBanners()
            }
        })
        btbutton3.setOnClickEventListener(object: BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                showBanners()
            }
        })
        btbutton4.setOnClickEventListener(object: BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                showBanners()
            }
        })

        val btavatar1 = findViewById<BTUserAvatar>(R.id.btavatar1)
        val btavatar2 = findViewById<BTUserAvatar>(R.id.btavatar2)
        val btavatar3 = findViewById<BTUserAvatar>(R.id.btavatar3)
        val btavatar4 = findViewById<BTUserAvatar>(R.id.btavatar4)
        val btavatar5 = findViewById<BTUserAvatar>(R.id.btavatar5)
        val btavatar6 = findViewById<BTUserAvatar>(R.id.btavatar6)

        // Odd-numbered avatars get initials with a rising second argument, even-numbered ones the
        // test image.
        btavatar1.setInitials("JS", 16, BTColor.grayLightestColor(), BTColor.redColor())
        btavatar3.setInitials("JS", 26, BTColor.grayLightestColor(), BTColor.redColor())
        btavatar5.setInitials("JS", 36, BTColor.grayLightestColor(), BTColor.redColor())

        btavatar2.setImageResource(R.drawable.img_test_avatar)
        btavatar4.setImageResource(R.drawable.img_test_avatar)
        btavatar6.setImageResource(R.drawable.img_test_avatar)

        val btbadge1 = findViewById<BTBadge>(R.id.btbadge1)
        val btbadge2 = findViewById<BTBadge>(R.id.btbadge2)
        val btbadge3 = findViewById<BTBadge>(R.id.btbadge3)
        val btbadge4 = findViewById<BTBadge>(R.id.btbadge4)
        val btbadge5 = findViewById<BTBadge>(R.id.btbadge5)

        btbadge1.setBadgeNumber("10")
        btbadge2.setBadgeNumber("1234")
        btbadge3.setBadgeNumber("99")
        btbadge4.setBadgeNumber("1546")
        btbadge5.setBadgeNumber("78")

        val btTab = findViewById<BTTab>(R.id.btTab)

        val tabData: ArrayList<String> = ArrayList()

        tabData.add("tab button 1")
        tabData.add("tab button 2")
        // Labels of 13 and 17 characters sit alongside shorter ones.
        tabData.add("13charaaaaaaa")
        tabData.add("more than 12 char")
        tabData.add("tab button 4")
        tabData.add("tab button 5")
        tabData.add("tab button 6")

        btTab.setAdapter(tabData)
        btTab.setOnItemClickEventListener(object : BTTab.OnItemClickEventListener {

            override fun onItemClick(position: Int?) {
                // The label at the reported index of tabData is shown as a short toast.
                Toast.makeText(applicationContext, tabData[position!!], Toast.LENGTH_SHORT).show()
            }

        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the default handling in super never runs for
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * shows a test banner whose message, colour and duration depend on the banner's current count
     */
    private fun showBanners() {
        // Durations rise from 3000 to 6000 with the count; a count outside 0 to 3 matches no
        // branch and shows nothing.
        if (banners!!.count == 0)
            banners!!.show("SUCCESS. Lorem ipsum dolor sit..asd as.das das.d asd asd. asd .asd as.d as.d sa.d as.d as.d .asd .asd", BTColor.tealDarkColor(), 3000)
        else if (banners!!.count == 1)
            banners!!.show("ERROR you spin me right round baby right round...", BTColor.roseDarkColor(), 4000)
        else if (banners!!.count == 2)
            banners!!.show("like a record baby, right round, round round... mmmmm ooooh", BTColor.blueColor(), 5000)
        else if (banners!!.count == 3)
            banners!!.show("oooh i want you, i don't know if I need you but oooh i'd die to find out...so let me find out.", BTColor.purpleColor(), 6000)
    }
}
