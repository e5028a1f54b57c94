/*
 * Drives the wallet screens against the in-process server: the balance with its transaction flow
 * and rebates, withdrawing, transferring, and adding, choosing and deleting bank cards. The
 * helpers seed cards directly into the store and open the account screen once the shown balance
 * matches the store's formatted value. Checks the dialogs and forms make on the device are
 * asserted at once through lastToast, in the order the screen applies them. Refusals and changes
 * that need the server are polled with waitUntil, after which the test compares BigDecimal
 * balances with compareTo, so the scale does not matter.
 */
package com.drabelix.sesame.ui

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.R
import com.drabelix.sesame.server.Card
import com.drabelix.sesame.server.PayApi
import com.drabelix.sesame.server.PayOrder
import com.drabelix.sesame.server.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

/** J58–J64: balance and ledger, rebates, withdrawals, transfers, adding, choosing and deleting bank cards. */
class WalletTest : AppTest() {

    /**
     * Cards use the first seeded bank and a fixed holder and phone; status 2 marks the default
     * card and other cards keep the status Card gives them.
     */
    private fun card(user: User, num: String, default: Boolean): Card {
        val card = Card(server.store.nextId(), user.id, server.store.seed.banks[0], num, "张三", "13900000000", server.store.now())
        if (default) card.status = 2
        server.store.cards.add(card)
        return card
    }

    private fun account(user: User): AccountActivity {
        loggedIn(user)
        val account = start(AccountActivity::class.java)
        // Waiting until the shown balance matches the store's formatted money means the account
        // request has finished before the test goes on.
        waitUntil("balance") { text(account, R.id.tv_money) == server.store.money(user.money) }
        return account
    }

    @Test
    fun viewBalanceTransactionFlowAndRebates() {
        // The user's invite code is built from its id, and the invitee below stores it in yard,
        // which links the two accounts.
        val user = serverUser(money = "12.50").apply { code = "Y$id" }
        server.store.addLedger(user.id, 5, 2, BigDecimal("3.00"))
        val invitee = serverUser(money = "20.00").apply { yard = user.code }
        // Fulfilling the invitee's 20.00 tip gives the inviting user a 2.00 rebate; 12.50 plus
        // 2.00 is the 14.50 shown, so the seeded 3.00 ledger entry adds a flow row but no money.
        PayApi.fulfil(server.store, PayOrder(server.store.orderNum(), invitee.id, "reward", listOf(serverTeacher().id), BigDecimal("20.00")))
        val account = account(user)
        assertEquals("14.50", text(account, R.id.tv_money))
        // The account screen shows one list per page: the flow list has the ledger row and the
        // rebate row, while the rebate list has only the rebate; sorting the sizes makes the page
        // order irrelevant.
        waitUntil("flow and rebates") { pageLists(account).map { count(it) }.sorted() == listOf(1, 2) }
        val rebates = pageLists(account).first { count(it) == 1 }
        assertRowSpans(rebates)
        assertTrue(row(rebates, 0).findViewById<TextView>(R.id.tv_money).text.toString().contains("2.00"))
    }

    @Test
    fun withdrawToTheDefaultCardWithItsChecks() {
        val user = serverUser(money = "100.00")
        card(user, "6222021234567890", true)
        val account = account(user)
        tap(account, R.id.tv_drawcash)
        val dialog = ShadowDialog.getLatestDialog()
        // The withdraw dialog picks the default card and shows its last four digits.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_card).text.toString().contains("7890"))
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请输入提现金额", lastToast())
        // The withdraw amount field takes digits only, so typing 12.5 gives 125.
        assertEquals("125", typed(dialog.findViewById(R.id.et_money), "12.5"))
        dialog.findViewById<EditText>(R.id.et_money).setText("0")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("提现金额不能为0", lastToast())
        dialog.findViewById<EditText>(R.id.et_money).setText("99999999999")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // An amount above the balance passes the local checks and is refused by the server, so its
        // toast is polled.
        waitUntil("refused") { lastToast() == "余额不足" }
        dialog.findViewById<EditText>(R.id.et_money).setText("40")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("withdrawn") { lastToast() == "提现申请提交成功" }
        // 100.00 minus 40 leaves 60.00, and the screen refreshes to show it.
        assertEquals(0, user.money.compareTo(BigDecimal("60.00")))
        waitUntil("balance refreshed") { text(account, R.id.tv_money) == "60.00" }
        // The withdrawal is recorded as a ledger row with type 6 and payType 2.
        assertTrue(server.store.ledger.any { it.user == user.id && it.type == 6 && it.payType == 2 })
    }

    @Test
    fun transferToAnotherAccountWithItsChecks() {
        val user = serverUser(money = "30.00")
        val friend = serverUser()
        val account = account(user)
        // Each call opens a new transfer dialog, fills both fields and confirms, so the checks
        // below run one at a time.
        fun transfer(money: String, to: String) {
            tap(account, R.id.tv_transfer)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("125", typed(dialog.findViewById(R.id.et_money), "12.5"))
            dialog.findViewById<EditText>(R.id.et_money).setText(money)
            dialog.findViewById<EditText>(R.id.et_account).setText(to)
            dialog.findViewById<View>(R.id.tv_confirm).performClick()
        }
        transfer("", friend.num)
        // The local checks come in order: amount empty, amount zero, account empty; only input
        // that passes all three reaches the server.
        assertEquals("请输入转账金额", lastToast())
        transfer("0", friend.num)
        // The zero-amount check on the transfer dialog shows the same toast text as the withdraw
        // dialog.
        assertEquals("提现金额不能为0", lastToast())
        transfer("10", "")
        assertEquals("请输入账号", lastToast())
        transfer("99999999999", friend.num)
        waitUntil("refused") { lastToast() == "余额不足" }
        transfer("10", friend.num)
        // A transfer of 10 must bring the friend's balance to exactly 10 and leave the sender
        // 30.00 minus 10, which is 20.00.
        waitUntil("transferred") { friend.money.compareTo(BigDecimal("10")) == 0 }
        assertEquals(0, user.money.compareTo(BigDecimal("20.00")))
    }

    @Test
    fun addABankCardWithItsChecksInOrder() {
        val user = serverUser()
        loggedIn(user)
        val manager = start(CardManagerActivity::class.java)
        tap(manager, R.id.tv_right)
        val add = next(manager, AddBankCardActivity::class.java)
        fun confirm() = tap(add, R.id.tv_confirm)
        // Each confirm hits the next missing or wrong field, so the fields are filled in the order
        // the form checks them.
        confirm()
        assertEquals("请输入真实姓名", lastToast())
        type(add, R.id.et_name, "张三")
        confirm()
        assertEquals("请输入银行卡号", lastToast())
        type(add, R.id.et_card, "6222021234567891")
        confirm()
        // The two card numbers differ only in the last digit; the first fails the card-number
        // check and the second passes it.
        assertEquals("请输入正确的银行卡卡号", lastToast())
        type(add, R.id.et_card, "6222021234567894")
        confirm()
        assertEquals("请选择银行类型", lastToast())
        tap(add, R.id.rl_type_layout)
        val banks = next(add, BankListActivity::class.java)
        val list = banks.findViewById<RecyclerView>(R.id.mXrecyclerView)
        // The bank list holds three banks; choosing row 1 selects the bank whose name is checked
        // below.
        waitUntil("banks") { count(list) == 3 }
        assertRowSpans(list)
        row(list, 1).performClick()
        // Passes the bank list's result back to the add form, which fills in the bank type from
        // it.
        deliverResult(add, banks)
        assertEquals("中国建设银行", text(add, R.id.tv_type))
        confirm()
        assertEquals("请输入手机号", lastToast())
        type(add, R.id.et_phone, "12345")
        confirm()
        assertEquals("请输入正确的手机号码", lastToast())
        type(add, R.id.et_phone, "13912345678")
        confirm()
        waitUntil("added") { add.isFinishing }
        val card = server.store.cards.single { it.user == user.id }
        assertEquals("中国建设银行", card.bank["bank_name"])
        // The user had no cards, so the new card becomes the default, status 2.
        assertEquals(2, card.status)
    }

    @Test
    fun chooseTheDefaultCardOrMakeAnotherDefault() {
        val user = serverUser()
        val first = card(user, "6222021234567890", true)
        val second = card(user, "6222021234560000", false)
        loggedIn(user)
        val manager = start(CardManagerActivity::class.java)
        val list = manager.findViewById<RecyclerView>(R.id.mXrecyclerView)
        waitUntil("cards") { count(list) == 2 }
        assertRowSpans(list)
        // Card numbers are masked down to their last four digits.
        assertEquals("**** **** **** 0000", row(list, 1).findViewById<TextView>(R.id.tv_banknum).text.toString())
        // Tapping a card that is not the default makes it the default, demotes the old one to 1
        // and reloads the list.
        row(list, 1).findViewById<View>(R.id.rl_content_layout).performClick()
        waitUntil("default moved") { second.status == 2 && first.status == 1 }
        waitUntil("reloaded") { row(list, 1).findViewById<TextView>(R.id.tv_default)?.visibility == View.VISIBLE }
        row(list, 1).findViewById<View>(R.id.rl_content_layout).performClick()
        // Tapping the card that is already the default picks it instead, finishing with result
        // code 1004 and the card's id as the BankId extra.
        assertEquals(1004, shadowOf(manager).resultCode)
        assertEquals(second.id.toString(), shadowOf(manager).resultIntent.getStringExtra("BankId"))
    }

    @Test
    fun deleteABankCard() {
        val user = serverUser()
        card(user, "6222021234567890", true)
        val other = card(user, "6222021234560000", false)
        loggedIn(user)
        val manager = start(CardManagerActivity::class.java)
        val list = manager.findViewById<RecyclerView>(R.id.mXrecyclerView)
        waitUntil("cards") { count(list) == 2 }
        // Row 0 holds the default card, so deleting it leaves one card.
        row(list, 0).findViewById<View>(R.id.tv_delete).performClick()
        waitUntil("deleted") { server.store.cards.count { it.user == user.id } == 1 && count(list) == 1 }
        // The remaining card becomes the default once the other is deleted.
        assertEquals(2, other.status)
    }
}
