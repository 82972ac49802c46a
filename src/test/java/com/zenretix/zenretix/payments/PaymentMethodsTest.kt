/*
 * Drives the payment-method screens end to end under Robolectric, against a stub backend started
 * fresh for each test, with a member logged in before every test. Accounts are seeded directly
 * through the SDK bank-account calls (manual link, Plaid login, billing address), and screens are
 * then opened through open or next. Both keep each ActivityController in opened, so tearDown can
 * destroy them newest first before it stops the server. Each step is awaited with waitFor, which
 * advances the main looper's clock. Outcomes are checked both on the screens and on the server, by
 * refetching accounts and by reading lines from the server log.
 */
package com.zenretix.zenretix.payments

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.TestBackend
import com.zenretix.sdk.api.bankaccounts.BTBankAccount
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.stubserver.StubServer
import com.zenretix.zenretix.AppDriver
import com.zenretix.zenretix.AppDriver.app
import com.zenretix.zenretix.AppDriver.texts
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTAddPaymentMethodActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTEditBillingAddressActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTLinkBankAccountActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTLinkBankAccountConfirmationActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTPaymentMethodsActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTPaymentMethodsViewHolder
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTVerifyDepositsActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTViewPaymentMethod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PaymentMethodsTest {
    /**
     * Replaced in each setUp and stopped in tearDown, so no test sees another test's accounts or
     * log lines.
     */
    private lateinit var server: StubServer
    /**
     * A getter, so each use builds a fresh data store and reads the id and token that the login in
     * setUp stored.
     */
    private val user get() = BTUserDataStore(app)
    /**
     * Every controller that open has built, in order of creation; they are only destroyed in
     * tearDown.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        // The server starts before AppDriver.logIn runs, so the login goes to this test's server.
        server = TestBackend.start()
        AppDriver.logIn()
    }

    @After
    fun tearDown() {
        // Destroyed so that their EventBus registrations do not outlive the test.
        opened.reversed().forEach { runCatching { it.destroy() } }
        server.stop()
    }

    // ------------------------------------------------------------ helpers

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()

    /** Opens the activity the app started last (AppDriver.next, keeping the controller). */
    private fun next(): Activity {
        // Peeks first so the loop only waits; the next line consumes the intent, so a later next()
        // cannot see it again.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        // The class comes from the intent's explicit component, and the same intent goes to the
        // new activity so it gets the app's extras; the !! fails the test on an implicit intent.
        return open(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    /** Pumps the main looper with its clock running (answers, animations, spinner results) until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // A 20 000 ms wall-clock limit; each turn moves the looper clock 100 ms and sleeps 5 ms,
        // so work on other threads gets time to post its results.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // Checked once more after the loop, so a condition met on the last pass still passes, and
        // one never met fails here with this message rather than later on a null or a wrong value.
        assertTrue("condition not reached", condition())
    }

    /**
     * Fetched from the server on each call, so assertions see the server's state rather than what
     * a screen cached.
     */
    private fun accounts(): List<BTBankAccountData> = TestBackend.await(BTBankAccount().getBankAccounts(app, user.id, null, user.authToken))

    /** Links an account by routing and account number through the SDK; the server logs its micro-deposits. */
    private fun linkManually(number: String): BTBankAccountData {
        // The holder name and routing number are fixed and only the account number varies, so
        // linking the same number twice produces the duplicate that the refusal test needs.
        TestBackend.await(BTBankAccount().linkBankAccount(app, user.id, "Riley Demo", number, "011000015", false, true, false, user.authToken))
        // Takes the last account in the server's list to be the one just linked.
        return accounts().last()
    }

    private fun deposits(account: BTBankAccountData): List<String> =
        server.log().last { it.startsWith("Micro-deposits to bank account " + account.id) }.substringAfter("): ").split(" and ")

    private fun linkWithPlaid(mask: String): BTBankAccountData {
        TestBackend.await(BTBankAccount().plaidLogin(app, user.id, user.authToken,
            hashMapOf("public_token" to "public-sandbox-$mask", "account_id" to "acc-$mask", "account_mask" to mask, "institution_name" to "First Example Bank")))
        return accounts().last()
    }

    private fun saveBilling(account: BTBankAccountData) {
        // Saves an address, after which a Plaid account no longer needs billing information, so
        // its row shows nothing left to verify.
        TestBackend.await(BTBankAccount().saveBillingAddress(app, user.id, account.id, user.authToken,
            mapOf("first_name" to "Riley", "last_name" to "Demo", "address_line_1" to "1 Main St", "address_postal_code" to "97477")))
    }

    /** The bound rows of the payment-methods list, once it shows the given number of rows. */
    private fun rows(screen: BTPaymentMethodsActivity, count: Int): List<BTPaymentMethodsViewHolder> {
        val list = screen.findViewById<RecyclerView>(R.id.accountsRecyclerView)
        waitFor {
            // Measured and laid out at a fixed 1080 by 1920 on every pass so the list binds view
            // holders; without a layout pass, findViewHolderForAdapterPosition finds none.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            // Waits for both the item count and a bound holder at every position, so the casts on
            // the next line never meet null.
            list.adapter!!.itemCount == count && (0 until count).all { list.findViewHolderForAdapterPosition(it) != null }
        }
        return (0 until count).map { list.findViewHolderForAdapterPosition(it) as BTPaymentMethodsViewHolder }
    }

    /** Opens the payment methods once the list they ask the server for has landed: until then they show the cached accounts, and its arrival leaves edit mode. */
    private fun openRefreshed(): BTPaymentMethodsActivity {
        // Counts the list requests made so far, so only a request from this screen ends the first
        // wait; if one request came before, the wait lasts until the second.
        val asked = server.log().count { it.startsWith("GET /users/${user.id}/bank-accounts ") }
        val list = open(BTPaymentMethodsActivity::class.java)
        waitFor { server.log().count { it.startsWith("GET /users/${user.id}/bank-accounts ") } > asked }
        // A further 500 ms of pumping lets the answer be applied, so edit mode entered afterwards
        // is not ended by a late arrival.
        val landed = System.currentTimeMillis() + 500
        waitFor { System.currentTimeMillis() > landed }
        return list
    }

    private fun tapRow(row: BTPaymentMethodsViewHolder) {
        AppDriver.press(row.itemView)
    }

    private fun entry(screen: Activity, id: Int): BTUnderlinedTextEntryControl = screen.findViewById(id)
    private fun button(screen: Activity, id: Int): BTButton = screen.findViewById(id)
    private fun header(screen: Activity): BTNavigationHeader = screen.findViewById(R.id.headerView)
    /**
     * Reads the texts of the most recently shown dialog; the !! fails if that dialog has no
     * window.
     */
    private fun dialogTexts(): List<String> = texts(ShadowDialog.getLatestDialog().window!!.decorView)
    private fun tapInDialog(id: Int) {
        AppDriver.press(ShadowDialog.getLatestDialog().findViewById<View>(id))
    }

    // ------------------------------------------------------------ jobs

    @Test
    fun theListShowsTheLinkedAccountsThenTheAddRow() {
        // A Plaid account first and a manual one second, so the list shows them in link order,
        // with the add row third.
        linkWithPlaid("1111")
        linkManually("123456789")

        val screen = open(BTPaymentMethodsActivity::class.java)
        val rows = rows(screen, 3)

        assertEquals("First Example Bank Checking", rows[0].bankNameTextView.text.toString())
        assertEquals("Riley Demo", rows[1].bankNameTextView.text.toString())
        // Only the manual account, which is still waiting for its deposits, is expected to show
        // Verify.
        assertEquals("Verify", rows[1].verifyTextView.text.toString())
        assertEquals(View.VISIBLE, rows[2].addTextView.visibility)
        // The header's right text button, which the removal tests press to enter edit mode, is
        // visible while accounts are listed.
        assertEquals(View.VISIBLE, header(screen).rightTextButton.visibility)
    }

    @Test
    fun addingAPaymentMethodAfterTheReplacePromptLinksThePlaidAccountTheWebViewReports() {
        linkManually("123456789")
        val list = open(BTPaymentMethodsActivity::class.java)
        // With one pending account, row 1 is the add row; tapping it while an account exists first
        // asks to replace that account.
        tapRow(rows(list, 2)[1])
        assertTrue(dialogTexts().contains("Replace your current payment method?"))
        tapInDialog(R.id.okButton)
        val add = next() as BTAddPaymentMethodActivity
        // First waits for the server to log a link token, then for the web view to load a URL that
        // carries it.
        waitFor { server.log().any { it.startsWith("Plaid: link token link-sandbox-") } }
        waitFor { add.plaidLinkWebview!!.url.orEmpty().contains("token=link-sandbox-") }
        val web: WebView = add.plaidLinkWebview!!

        // What the Plaid page sends when the member has logged in to the bank and picked an account
        val handled = web.webViewClient.shouldOverrideUrlLoading(web,
            "plaidlink://connected?public_token=public-sandbox-42&account_id=acc-42&account_name=Checking&account_mask=4242&institution_name=First%20Example%20Bank&event_name=HANDOFF")

        // True means the web view client handled the plaidlink URL itself instead of loading it.
        assertTrue(handled)
        waitFor { add.isFinishing }
        // The newest account is last, and an account linked through Plaid is active at once,
        // unlike a pending manual one.
        assertEquals("active", accounts().last().status)
        // The list, still open underneath, refreshes to three rows with the new Plaid account at
        // position 1.
        assertEquals("First Example Bank Checking", rows(list, 3)[1].bankNameTextView.text.toString())
    }

    @Test
    fun aRefusedPlaidLoginShowsTheMessageAndAsksForAFreshLinkToken() {
        val add = open(BTAddPaymentMethodActivity::class.java)
        // Exactly one link token has been requested before the handoff.
        waitFor { server.log().count { it.startsWith("Plaid: link token") } == 1 }
        val web: WebView = add.plaidLinkWebview!!

        // A token this test expects to be refused; the screen must then request a second link
        // token, show the error and stay open.
        web.webViewClient.shouldOverrideUrlLoading(web, "plaidlink://connected?public_token=public-bad-1&account_id=acc-1&event_name=HANDOFF")

        waitFor { server.log().count { it.startsWith("Plaid: link token") } == 2 }
        waitFor { texts(add.window.decorView).contains("We couldn't link that bank account. Please try again.") }
        assertFalse(add.isFinishing)
        assertTrue(accounts().isEmpty())
    }

    @Test
    fun linkingByRoutingAndAccountNumberShowsTheConfirmationAndSendsMicroDeposits() {
        val add = open(BTAddPaymentMethodActivity::class.java)
        // The manual route starts from the add screen's button for a bank that is not listed.
        AppDriver.press(add.findViewById<View>(R.id.bankNotListedButton))
        val link = next() as BTLinkBankAccountActivity

        AppDriver.type(entry(link, R.id.routingNoTextEntry), "011000015")
        AppDriver.type(entry(link, R.id.accountNoTextEntry), "98765")
        // A five-digit account number leaves Done disabled; the nine-digit number typed next
        // enables it.
        assertFalse(button(link, R.id.doneBTButton).button.isEnabled)
        AppDriver.type(entry(link, R.id.accountNoTextEntry), "987654321")
        AppDriver.tap(button(link, R.id.doneBTButton))

        val confirmation = next() as BTLinkBankAccountConfirmationActivity
        // Both the link screen and the add screen are finishing once the confirmation starts.
        assertTrue(link.isFinishing)
        assertTrue(add.isFinishing)
        val pending = accounts().single()
        assertEquals("pending_deposit_verification", pending.status)
        assertEquals("Riley Demo", pending.display_name)
        // The server logged two deposit amounts for the new account.
        assertEquals(2, deposits(pending).size)
        AppDriver.tap(button(confirmation, R.id.doneBTButton))
        assertTrue(confirmation.isFinishing)
    }

    @Test
    fun anAccountLinkedAlreadyIsRefusedAndTheScreenStaysForCorrection() {
        // The same number is typed below, so the second link is a duplicate.
        linkManually("987654321")
        val link = open(BTLinkBankAccountActivity::class.java)

        AppDriver.type(entry(link, R.id.routingNoTextEntry), "011000015")
        AppDriver.type(entry(link, R.id.accountNoTextEntry), "987654321")
        AppDriver.tap(button(link, R.id.doneBTButton))

        waitFor { texts(link.window.decorView).contains("This bank account is already linked.") }
        assertFalse(link.isFinishing)
        // Still one account, so the duplicate was not stored.
        assertEquals(1, accounts().size)
    }

    @Test
    fun theMicroDepositAmountsVerifyThePendingAccount() {
        val pending = linkManually("123456789")
        val list = open(BTPaymentMethodsActivity::class.java)
        // Row 0 is the pending account; tapping it leads to deposit verification.
        tapRow(rows(list, 2)[0])
        val verify = next() as BTVerifyDepositsActivity
        val amounts = deposits(pending)

        // The amounts go in swapped and without their leading zero, so the check cannot depend on
        // either.
        AppDriver.type(entry(verify, R.id.firstDepositTextEntry), amounts[1].removePrefix("0")) // ".41"
        AppDriver.type(entry(verify, R.id.secondDepositTextEntry), amounts[0].removePrefix("0"))
        AppDriver.tap(button(verify, R.id.verifyBTButton))

        waitFor { verify.isFinishing }
        assertEquals("active", accounts().single().status)
        // Waits for the open list's own copy of the account to turn active before the row is
        // tapped again.
        waitFor { list.bankAccounts[0].status == "active" }
        tapRow(rows(list, 2)[0])
        assertTrue(next() is BTEditBillingAddressActivity) // the refreshed list's next step for the account
    }

    @Test
    fun aWrongDepositAmountIsRefused() {
        val pending = linkManually("123456789")
        // Opened directly, with the account passed as the bankAccount extra.
        val verify = open(BTVerifyDepositsActivity::class.java, Intent(app, BTVerifyDepositsActivity::class.java).putExtra("bankAccount", pending))
        val amounts = deposits(pending)
        // Always differs from the second deposit: 0.98 when that deposit is 0.99, otherwise 0.99.
        val wrong = if (amounts[1] == "0.99") "0.98" else "0.99"

        AppDriver.type(entry(verify, R.id.firstDepositTextEntry), amounts[0])
        AppDriver.type(entry(verify, R.id.secondDepositTextEntry), wrong)
        AppDriver.tap(button(verify, R.id.verifyBTButton))

        waitFor { texts(verify.window.decorView).contains("Those amounts don't match the deposits we sent. Please check your statement and try again.") }
        assertFalse(verify.isFinishing)
        assertEquals("pending_deposit_verification", accounts().single().status)
    }

    @Test
    fun theBillingAddressAnAccountNeedsIsSaved() {
        linkWithPlaid("4242")
        val list = open(BTPaymentMethodsActivity::class.java)
        val row = rows(list, 2)[0]
        // A Plaid account with no saved billing address still shows Verify.
        assertEquals("Verify", row.verifyTextView.text.toString())
        tapRow(row)
        val billing = next() as BTEditBillingAddressActivity
        // The billing form opens with the member's first name already filled in.
        assertEquals("Riley", entry(billing, R.id.firstNameTextEntry).textString)

        AppDriver.type(entry(billing, R.id.addressTextEntry), "12 Oak Street")
        AppDriver.type(entry(billing, R.id.zipTextEntry), "97401")
        AppDriver.tap(button(billing, R.id.verifyBTButton))

        waitFor { billing.isFinishing }
        val saved = accounts().single()
        assertEquals("12 Oak Street", saved.billingAddress.addressLine1)
        assertEquals("97401", saved.billingAddress.postalCode)
        // needsBillingInformation turns false once the address is saved.
        assertFalse(saved.needsBillingInformation())
        // The refreshed list hides Verify as INVISIBLE rather than GONE.
        waitFor { rows(list, 2)[0].verifyTextView.visibility == View.INVISIBLE }
    }

    @Test
    fun aLinkedAccountOpensOnItsDetails() {
        // The billing address is saved before the list opens, so the row has nothing left to
        // verify.
        saveBilling(linkWithPlaid("4242"))
        val list = open(BTPaymentMethodsActivity::class.java)
        waitFor { rows(list, 2)[0].verifyTextView.visibility == View.INVISIBLE } // refreshed: nothing left to verify
        tapRow(rows(list, 2)[0])

        val view = next() as BTViewPaymentMethod
        val shown = texts(view.window.decorView)

        assertTrue(shown.containsAll(listOf("First Example Bank Checking", "1 Main St", "97477")))
        // The relink button is GONE for this account.
        assertEquals(View.GONE, button(view, R.id.relinkButton).visibility)
    }

    @Test
    fun removingAPaymentMethodUnlinksItAndTheListDropsIt() {
        // Two accounts, so removing one is possible; the provider id that remains shows which
        // account went.
        saveBilling(linkWithPlaid("1111"))
        saveBilling(linkWithPlaid("2222"))
        val list = openRefreshed()
        AppDriver.press(header(list).rightTextButton)
        AppDriver.press(rows(list, 3)[0].deleteImageView)
        assertTrue(dialogTexts().contains("Remove this payment method?"))

        tapInDialog(R.id.okButton)

        // Waits for a successful DELETE in the server log.
        waitFor { server.log().any { it.startsWith("DELETE /users/") && it.endsWith("-> 200") } }
        assertEquals("acc-2222", accounts().single().provider_account_id)
        // Two rows remain: the other account and the add row.
        waitFor { list.findViewById<RecyclerView>(R.id.accountsRecyclerView).adapter!!.itemCount == 2 }
    }

    @Test
    fun theOnlyAccountOfAnActivePerksMemberIsNotRemovedButReferredToSupport() {
        saveBilling(linkWithPlaid("1111"))
        // A stand-alone mail activity registered for mailto SENDTO intents, so the support email
        // intent has somewhere to go.
        val mailApp = ComponentName("mail.example", "mail.example.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        // A single account with a saved address; deleting it is expected to point the member to
        // support instead.
        val list = openRefreshed()
        AppDriver.press(header(list).rightTextButton)
        AppDriver.press(rows(list, 2)[0].deleteImageView)

        assertTrue(dialogTexts().contains("To remove your perks account, please contact support."))
        tapInDialog(R.id.okButton)

        // The intent that OK starts is a SENDTO whose only recipient is the support address from
        // the resources.
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(app.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals(1, accounts().size)
        // No DELETE request of any kind was logged.
        assertNull(server.log().firstOrNull { it.startsWith("DELETE ") })
    }
}
