/*
 * Shows the user's account screen: a balance, buttons that open withdrawal and transfer dialogs,
 * and two record pages switched by a tab bar. initView wires the views and builds the pager and
 * its tab navigator. It then creates the presenter and calls getAccount, which shows the balance
 * and stores the bank number and id in bankNo and bid. The withdrawal dialog takes those fields
 * when it opens, and a card chosen in CardManagerActivity comes back through onActivityResult and
 * replaces them. After a successful withdrawal or transfer the dialog closes and getAccount runs
 * again, so the balance shows the server's new amount.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.dialog.DrawcashDialog
import com.drabelix.sesame.dialog.TransferDialog
import com.drabelix.sesame.presenter.AccountPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.fragment.FlowDetailsFragment
import com.drabelix.sesame.ui.fragment.RebirthRecordFragment
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.MyViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class AccountActivity : BaseActivity() {

    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var magicIndicator: MagicIndicator? = null
    var myViewPager: MyViewPager? = null

    var titleLists: MutableList<String>? = null
    var fragmentAdapter: FragmentPagerAdapter? = null
    var fragments: MutableList<BaseFragment>? = null

    var tvDrawCash: TextView? = null
    var tvTransfer: TextView? = null
    var tvMoney: TextView? = null
    var accountPresenter: AccountPresenter? = null

    var drawcashDialog: DrawcashDialog? = null
    var transferDialog: TransferDialog? = null

    /**
     * Both start empty and are set only by a successful getAccount or a card result. A withdrawal
     * dialog opened before the first account response gets the empty strings.
     */
    var bankNo: String = ""
    var bid: String = ""

    companion object {
        /**
         * No extras are sent, because the screen loads all of its data from the stored token.
         */
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, AccountActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_layout)
        initView()
    }


    private fun initView() {
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "我的账户"
        magicIndicator = findViewById(R.id.indicator)
        myViewPager = findViewById(R.id.viewPager)

        tvDrawCash = findViewById(R.id.tv_drawcash)
        tvTransfer = findViewById(R.id.tv_transfer)
        tvMoney = findViewById(R.id.tv_money)


        tvBack!!.setTextColor(resources.getColor(R.color.bg_main))
        tvTitle!!.setTextColor(resources.getColor(R.color.bg_main))

        tvBack!!.setOnClickListener {
            finish()
        }

        tvDrawCash!!.setOnClickListener {
            // A new dialog is built on each tap with the current bankNo and bid. The field keeps
            // only the newest dialog, and that is the one drawCash and onActivityResult act on.
            drawcashDialog = DrawcashDialog(this, bankNo, bid)
            drawcashDialog!!.show()
            drawcashDialog!!.onConfirmListener = (object : DrawcashDialog.OnConfirmListener {
                override fun onDrawCash(money: String) {
                    // The card id comes from the activity's bid field, not from the dialog. This
                    // lets a card picked later in onActivityResult take effect for this
                    // withdrawal.
                    drawCash(money, bid)
                }

                override fun onSelectCard() {
                    // The chosen card comes back through onActivityResult. The dialog stays open
                    // so it can show the new card number.
                    CardManagerActivity.startActivityForResult(this@AccountActivity)
                }
            })

        }

        tvTransfer!!.setOnClickListener {
            transferDialog = TransferDialog(this)
            transferDialog!!.show()
            transferDialog!!.onConfirmListener = (object : TransferDialog.OnConfirmListener {
                override fun onTransfer(money: String, account: String) {
                    // The account entered in the dialog is passed on as the banknum argument of
                    // getTransfer.
                    getTransfer(money, account)
                }
            })
        }


        // Titles and fragments are matched by index. Both lists must keep the same order and size,
        // or a tab will name the wrong page or read past the end of the list.
        titleLists = ArrayList()
        titleLists!!.add("流水明细")
        titleLists!!.add("返佣记录")

        fragments = ArrayList()
        fragments!!.add(FlowDetailsFragment())
        fragments!!.add(RebirthRecordFragment())

        fragmentAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments!![position]
            }

            override fun getCount(): Int {
                return fragments!!.size
            }

            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called, so it rebuilds its pages instead of keeping them.
            override fun getItemPosition(obj: Any): Int {
                return FragmentPagerAdapter.POSITION_NONE
            }

        }

        myViewPager!!.adapter = fragmentAdapter

        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles across the full width. With getTitleWeight returning 1
        // for each, the two tabs get half the width each.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return if (titleLists == null) 0 else titleLists!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = resources.getColor(R.color.text_main)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.text_select)
                simplePagerTitleView.text = titleLists!![index]
                simplePagerTitleView.textSize = 14f
                // Tapping a title moves the pager. The bind call below handles the other
                // direction, so swiping the pager moves the indicator and the title colours.
                simplePagerTitleView.setOnClickListener { myViewPager!!.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(Color.parseColor("#4F96FA"))
                // MODE_EXACTLY draws the line at the fixed lineWidth rather than the title's
                // width. Here that is a 10dp by 2dp bar whose 5dp corner radius rounds its ends
                // fully.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                return indicator
            }

            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 1f
            }

        }
        magicIndicator!!.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, myViewPager)

        // The presenter must exist and be started before getAccount runs, because every request
        // method dereferences accountPresenter.
        accountPresenter = AccountPresenter(this)
        accountPresenter!!.onCreate()
        getAccount()

    }

    /**
     * 提现
     */
    fun drawCash(money: String, bankId: String) {
        // The token is read again on each call. Code 1 closes the dialog, refreshes the balance
        // and confirms, code 3 opens the login screen, and any other code shows the server's msg.
        // A failed request does nothing, so the dialog stays open.
        accountPresenter!!.getDrawCash(PreferencesUtil.getToken(), money, bankId, object : DefaultRequestListener<ResponseInfo<List<UserData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<UserData>>?) {
                if (response!!.code == 1) {
                    drawcashDialog!!.dismiss()
                    getAccount()
                    ToastUtils.show(this@AccountActivity, "提现申请提交成功")
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AccountActivity)
                } else {
                    ToastUtils.show(this@AccountActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }
        })
    }


    /**
     * 转账
     */
    fun getTransfer(money: String, banknum: String) {
        // The response is handled the same way as in drawCash, except that on success the server's
        // msg is shown instead of a fixed text.
        accountPresenter!!.getTransfer(PreferencesUtil.getToken(), money, banknum, object : DefaultRequestListener<ResponseInfo<List<UserData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<UserData>>?) {
                if (response!!.code == 1) {
                    transferDialog!!.dismiss()
                    getAccount()
                    ToastUtils.show(this@AccountActivity, response.msg)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AccountActivity)
                } else {
                    ToastUtils.show(this@AccountActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }
        })
    }

    private fun getAccount() {
        // On code 1 the response must contain data and data.bank. The balance is shown, and the
        // card number and id are stored for the next withdrawal dialog.
        accountPresenter!!.getAccount(PreferencesUtil.getToken(), object : DefaultRequestListener<ResponseInfo<UserData>>() {
            override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                if (response!!.code == 1) {
                    tvMoney!!.text = response.data!!.user_money
                    bankNo = response.data!!.bank!!.bank_num
                    bid = response.data!!.bank!!.id.toString()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AccountActivity)
                } else {
                    ToastUtils.show(this@AccountActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter that initView started with onCreate.
        accountPresenter!!.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 together with result code 1004 changes the card. Any other result
        // leaves bid and bankNo as they were.
        if (requestCode == 1000 && resultCode == 1004) {
            bid = data!!.getStringExtra("BankId")
            bankNo = data!!.getStringExtra("BankNo")
            // Shows the new number in the open dialog. The new bid is read from the field by
            // onDrawCash, so the next withdrawal uses the chosen card.
            drawcashDialog!!.setData(bankNo)
        }
    }
}
