/*
 * Shows a message that closes itself: onCreate sets the body text from the constructor string and
 * starts a TimeCount, whose onFinish dismisses the dialog.
 */
package com.drabelix.sesame.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.drabelix.sesame.R

class TipsDialog(context: Context, private val mConetnt: String) : AlertDialog(context) {

    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    var timer: TimeCount? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tips_layout)
        // 2000 ms in total with 1000 ms ticks; since onTick does nothing, the dialog closes about
        // two seconds after onCreate runs.
        timer = TimeCount(2000, 1000)
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        tvContent!!.setText(mConetnt)
        timer!!.start()
    }

    /**
     * Declared inner so onFinish can call the enclosing dialog's dismiss.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {


        override fun onTick(millisUntilFinished: Long) {}

        //计时完毕时触发
        override fun onFinish() {
            dismiss()
        }


    }

}
