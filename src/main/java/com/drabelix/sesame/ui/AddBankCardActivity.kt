/*
 * Collects a cardholder name, card number, bank choice and phone number, checks them in a fixed
 * order, and submits them through AccountPresenter. The bank is not typed: tapping the type row
 * opens BankListActivity, and onActivityResult fills tvType and bankId from the returned extras.
 * The confirm handler reads the text fields at tap time and stops at the first failing check with
 * a toast. Only when every check passes does it call addBank, which sends the stored token with
 * the four values. The presenter is created and started in initView and stopped in onDestroy.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.AccountData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.AccountPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.StringUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

class AddBankCardActivity : BaseActivity() {

    var tvBack: TextView? = null
    var tvTitle: TextView? = null


    var etName: TextView? = null
    var etCard: TextView? = null
    var tvType: TextView? = null
    var etPhone: TextView? = null
    var tvConfirm: TextView? = null
    var rlTypeLayout: RelativeLayout? = null
    /**
     * Name, card and phone are overwritten from their fields on each confirm tap, while bankId
     * changes only in onActivityResult.
     */
    var realName: String = ""
    var cardNo: String = ""
    /**
     * Stays empty until a bank is chosen, and the confirm handler refuses to submit while it is
     * empty.
     */
    var bankId: String = ""
    var phoneStr: String = ""

    var accountPresenter: AccountPresenter? = null

    companion object {
        fun startActivity(activity: Activity) {
            activity.startActivity(
                Intent(activity, AddBankCardActivity::class.java)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addbankcard_layout)
        initView()
    }

    private fun initView() {
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "添加银行卡"

        etName = findViewById(R.id.et_name)
        etCard = findViewById(R.id.et_card)
        tvType = findViewById(R.id.tv_type)
        etPhone = findViewById(R.id.et_phone)
        tvConfirm = findViewById(R.id.tv_confirm)
        rlTypeLayout = findViewById(R.id.rl_type_layout)

        tvBack!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        rlTypeLayout!!.setOnClickListener {
            BankListActivity.startActivity(this@AddBankCardActivity)
        }
        // The checks run in order: name present, card present, card passes
        // StringUtil.checkBankCard, bank chosen, phone present, phone passes ToolUtils.isMobileNO.
        // Only the first failure shows a toast, so an empty name together with a bad phone reports
        // just the name.
        tvConfirm!!.setOnClickListener {
            realName = etName!!.text.toString()
            cardNo = etCard!!.text.toString()
            phoneStr = etPhone!!.text.toString()

            if (!TextUtils.isEmpty(realName)) {
                if (!TextUtils.isEmpty(cardNo)) {
                    if (StringUtil.checkBankCard(cardNo)) {
                        if (!TextUtils.isEmpty(bankId)) {
                            if (!TextUtils.isEmpty(phoneStr)) {
                                if (ToolUtils.isMobileNO(phoneStr)) {
                                    addBank()
                                } else {
                                    ToastUtils.show(this@AddBankCardActivity, "请输入正确的手机号码")
                                }
                            } else {
                                ToastUtils.show(this@AddBankCardActivity, "请输入手机号")
                            }
                        } else {
                            ToastUtils.show(this@AddBankCardActivity, "请选择银行类型")
                        }
                    } else {
                        ToastUtils.show(this@AddBankCardActivity, "请输入正确的银行卡卡号")
                    }
                } else {
                    ToastUtils.show(this@AddBankCardActivity, "请输入银行卡号")
                }
            } else {
                ToastUtils.show(this@AddBankCardActivity, "请输入真实姓名")
            }
        }

        // The presenter is created after the listeners are attached, but a tap can only arrive
        // after onCreate returns, so accountPresenter is already set when addBank runs.
        accountPresenter = AccountPresenter(this@AddBankCardActivity)
        accountPresenter!!.onCreate()
    }

    private fun addBank() {
        // The token is read from PreferencesUtil at send time, not cached in a field of this
        // activity.
        accountPresenter!!.addBank(
            PreferencesUtil.getToken(),
            realName,
            bankId,
            cardNo,
            phoneStr,
            object : DefaultRequestListener<ResponseInfo<List<AccountData>>>() {
                override fun onRequestFail(m: String?) {
                }

                // A response code of 1 shows the server message and closes the screen. Any other
                // code shows the message and leaves the form filled so the user can edit and
                // resend.
                override fun onRequestSuccess(m: ResponseInfo<List<AccountData>>?) {
                    if (m!!.code == 1) {
                        ToastUtils.show(this@AddBankCardActivity, m.msg)
                        finish()
                    } else {
                        ToastUtils.show(this@AddBankCardActivity, m.msg)
                    }
                }
            }
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the pair of request code 1000 and result code 1001 updates the bank. Any other
        // result leaves tvType and bankId unchanged.
        if (requestCode == 1000 && resultCode == 1001) {
            tvType!!.text = data!!.getStringExtra("bankName")
            // The shown name and bankId come from the same returned Intent, so the label and the
            // submitted id stay matched.
            bankId = data.getStringExtra("bankId")!!
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter that initView started, after the superclass teardown has run.
        if (accountPresenter != null) {
            accountPresenter!!.onStop()
        }
    }
}
