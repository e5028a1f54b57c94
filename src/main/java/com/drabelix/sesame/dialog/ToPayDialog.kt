/*
 * Shows a payment dialog with a price, the user's balance and three payment rows, and reports the
 * chosen pay type to a listener when tvPay is tapped. The constructor values are written into the
 * views once, in onCreate. mPayType is the state shared by the row handlers and the pay button:
 * each row tap sets it and swaps the dot images, and the pay handler reads it at click time.
 * Callers register setOnToPayListener before the user taps pay.
 */
package com.drabelix.sesame.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.presenter.TeacherPresenter

class ToPayDialog(context: Context, var money: String, var usermoney: String, var title: String, var canYuePay: Boolean) : AlertDialog(context, R.style.loading_dialog) {

    var tvTitle: TextView? = null
    var tvPay: TextView? = null
    var ivCancle: ImageView? = null
    var tvUserMoney: TextView? = null
    var tvPrice: TextView? = null
    var rlYueLayout: RelativeLayout? = null
    var ivYueDot: ImageView? = null
    var rlAlipayLayout: RelativeLayout? = null
    var ivAlipayDot: ImageView? = null
    var rlWeixinLayout: RelativeLayout? = null
    var ivWeixinDot: ImageView? = null
    private var onToPayListener: OnToPayListener? = null
    var isClickable: Boolean = false
    var teacherPresenter: TeacherPresenter? = null
    /**
     * Pay type codes are 0 for the balance row, 1 for rlAlipayLayout and 2 for rlWeixinLayout.
     * Starting at 1 means a pay tap with no row tapped reports type 1.
     */
    var mPayType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_topay_layout)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        tvTitle = findViewById(R.id.tv_title) as TextView?
        tvPay = findViewById(R.id.tv_pay) as TextView?
        ivCancle = findViewById(R.id.iv_cancle) as ImageView?
        tvUserMoney = findViewById(R.id.tv_usermoney) as TextView?
        tvPrice = findViewById(R.id.tv_price) as TextView?
        rlYueLayout = findViewById(R.id.rl_yue_layout) as RelativeLayout?
        ivYueDot = findViewById(R.id.iv_yue_dot) as ImageView?
        rlAlipayLayout = findViewById(R.id.rl_alipay_layout) as RelativeLayout?
        ivAlipayDot = findViewById(R.id.iv_alipay_dot) as ImageView?
        rlWeixinLayout = findViewById(R.id.rl_weixin_layout) as RelativeLayout?
        ivWeixinDot = findViewById(R.id.iv_weixin_dot) as ImageView?
        tvPrice!!.setText("￥" + money)
        tvTitle!!.setText(title)
        teacherPresenter = TeacherPresenter(context)
        teacherPresenter!!.onCreate()
        // The pay button reports money and the current mPayType but does not dismiss the dialog,
        // so closing it is left to the listener. money is read when the button is tapped, not when
        // the dialog was built.
        tvPay!!.setOnClickListener {
            if (onToPayListener != null) {
                onToPayListener!!.onToPay(money, mPayType)
            }
        }
        // The cancel icon is the only way to close the dialog here, because touches outside are
        // ignored.
        ivCancle!!.setOnClickListener { dismiss() }
        // toDouble throws NumberFormatException on empty or non-numeric text, for example "" or
        // "12元".
        // The balance row is selectable only when the balance covers the price and the server
        // allows balance payment.
        isClickable = usermoney.toDouble() >= money.toDouble() && canYuePay
        // Blocking taps with setClickable alone is not enough, because Android's
        // setOnClickListener marks a view clickable again.
        rlYueLayout!!.setClickable(isClickable)
        tvUserMoney!!.setText("￥" + usermoney)
        rlYueLayout!!.setOnClickListener(View.OnClickListener {
            // The handler therefore checks isClickable itself. For example, with usermoney "5" and
            // money "10", taps on the balance row change nothing.
            if (isClickable) {
                mPayType = 0
                ivYueDot!!.setImageResource(R.drawable.ic_dot)
                ivAlipayDot!!.setImageResource(R.drawable.ic_dot_stoke)
                ivWeixinDot!!.setImageResource(R.drawable.ic_dot_stoke)
            }
        })
        // The Alipay and Weixin rows are always selectable. Each tap fills its own dot and
        // outlines the other two, so after any row tap exactly one dot is filled.
        rlAlipayLayout!!.setOnClickListener {
            mPayType = 1
            ivAlipayDot!!.setImageResource(R.drawable.ic_dot)
            ivWeixinDot!!.setImageResource(R.drawable.ic_dot_stoke)
            ivYueDot!!.setImageResource(R.drawable.ic_dot_stoke)
        }
        rlWeixinLayout!!.setOnClickListener {
            mPayType = 2
            ivWeixinDot!!.setImageResource(R.drawable.ic_dot)
            ivAlipayDot!!.setImageResource(R.drawable.ic_dot_stoke)
            ivYueDot!!.setImageResource(R.drawable.ic_dot_stoke)
        }
    }

    interface OnToPayListener {
        fun onToPay(money: String, type: Int)
    }

    /**
     * If this is never called, tapping pay does nothing.
     */
    fun setOnToPayListener(onToPayListener: OnToPayListener) {
        this.onToPayListener = onToPayListener
    }
}
