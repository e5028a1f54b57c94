/*
 * Shows a wheel of four fixed day-count labels and reports the chosen count as a bare number
 * string. initView fills timeList, hands it to the WheelPicker and records each wheel selection in
 * selectPosition. The confirm click looks that index up in timeList, strips the 天 suffix and
 * passes the rest to OnDaySelectListener.onSelect. Because selectPosition starts at 0, confirming
 * without scrolling reports the first label. setOnDaySelectListener must be called before confirm
 * is tapped.
 */
package com.drabelix.sesame.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.drabelix.sesame.R
import com.itheima.wheelpicker.WheelPicker

class TimeDialog(context: Context?) : AlertDialog(context) {

    var timePicker: WheelPicker? = null
    var tvCancle: TextView? = null
    var tvConfirm: TextView? = null
    var timeList: MutableList<String>? = null

    /**
     * Index into timeList of the current wheel item; only onWheelSelected changes it.
     */
    var selectPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_time_layout)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        timeList = ArrayList()

        timePicker = findViewById(R.id.timePicker)
        tvCancle = findViewById(R.id.tv_cancle)
        tvConfirm = findViewById(R.id.tv_confirm)

        // Each label is a number followed by 天, which the confirm click removes, so the listener
        // receives only the number.
        timeList!!.add("3天")
        timeList!!.add("7天")
        timeList!!.add("14天")
        timeList!!.add("30天")

        timePicker!!.data = timeList
        timePicker!!.setOnWheelChangeListener(object: WheelPicker.OnWheelChangeListener{
            override fun onWheelScrolled(offset: Int) {
            }

            override fun onWheelSelected(position: Int) {
                selectPosition = position
            }

            override fun onWheelScrollStateChanged(state: Int) {
            }
        })

        tvCancle!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }

        })

        tvConfirm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (onDaySelectListener != null) {
                    // Example: after the wheel selects the third item, selectPosition is 2,
                    // timeList[2] is "14天" and onSelect receives "14".
                    onDaySelectListener.onSelect(timeList!!.get(selectPosition).replace("天", ""))
                }
            }

        })
    }

    public fun setOnDaySelectListener(onDaySelectListener: OnDaySelectListener){
        this.onDaySelectListener = onDaySelectListener
    }

    public interface OnDaySelectListener {
        fun onSelect(timeStr: String)
    }
    private lateinit var  onDaySelectListener: OnDaySelectListener
}
