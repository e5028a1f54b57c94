/*
 * Shows the same dialog layout, but each grade group's grades sit in a HorizontalListView backed
 * by GradeListAdapter, and tapping an item reports it to a registered listener. initView always
 * requests the grade list through VedioPresenter. On success it stores the list in Reservoir under
 * "GradeList", the key GradeDialog reads from, and initData then builds one row per group.
 */
package com.drabelix.sesame.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.GradeData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.GradeListAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.widget.HorizontalListView
import com.anupcowkur.reservoir.Reservoir

/**
 * gradeId is passed to each row's GradeListAdapter along with that group's grades.
 */
class GradeSingleDialog(context: Context?, var gradeId:Int) : AlertDialog(context) {

    var vedioPresenter: VedioPresenter? = null
    var llAddLayout: LinearLayout? = null
    var type = 1
    var inflater: LayoutInflater? = null
    var gradeLists: List<GradeData>? = null
    /**
     * This is lateinit, so setOnGradeCheckListener must be called before any item is tapped,
     * because the click handler reads this field.
     */
    private lateinit var onGradeCheckListener: OnGradeCheckListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_grade_layout)
        setCanceledOnTouchOutside(true)
        inflater = LayoutInflater.from(context)
        initView()
    }

    private fun initView() {


        llAddLayout = findViewById(R.id.ll_add_layout)

        vedioPresenter = VedioPresenter(context)
        vedioPresenter!!.onCreate()

        // The list is requested every time the dialog is created; the cache is written here but
        // never read.
        getGradeList()


    }

    private fun getGradeList() {
        vedioPresenter!!.getGradeList(
            PreferencesUtil.token,
            object : DefaultRequestListener<ResponseInfo<List<GradeData>>>() {
                override fun onRequestSuccess(response: ResponseInfo<List<GradeData>>?) {

                    // Only code 1 builds rows; other codes show the server message, and a failed
                    // request leaves the dialog empty without feedback.
                    if (response!!.code == 1) {
                        gradeLists = response.data!!
                        if (gradeLists != null) {
                            Reservoir.put("GradeList", gradeLists)
                            initData(gradeLists!!)
                        }
                    } else {
                        ToastUtils.show(this@GradeSingleDialog.context, response.msg)
                    }
                }

                override fun onRequestFail(response: String?) {}
            })
    }

    fun setOnGradeCheckListener(onGradeCheckListener: OnGradeCheckListener) {
        this.onGradeCheckListener = onGradeCheckListener
    }

    interface OnGradeCheckListener {
        fun onCheck(gradeStr: String, type: Int)
    }

    /**
     * Needs inflater and llAddLayout from onCreate; each call appends one row per group, so
     * repeated calls duplicate rows.
     */
    fun initData(gradeList: List<GradeData>) {
        for (i in gradeList.indices) {

            var item = gradeList[i]

            var view = inflater!!.inflate(R.layout.item_singlegrade_layout, null)

            var tvName = view.findViewById<TextView>(R.id.tv_name)

            tvName.text = item.grade_name

            var listview = view.findViewById<HorizontalListView>(R.id.listview)

            listview.id = item.id

             var gradeListAdapter= GradeListAdapter(context, (item.grades!!), gradeId)

            listview.adapter=gradeListAdapter



            // A tap first moves the adapter's selection to the tapped grade's id and then reports
            // its name and id. For example, tapping position 2 of grades with ids 3, 5 and 7 calls
            // setSelection(7) and then onCheck(name, 7).
            listview.setOnItemClickListener(object :AdapterView.OnItemClickListener{
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    gradeListAdapter.setSelection(item.grades!![position].id)
                    if (onGradeCheckListener!=null)
                        onGradeCheckListener.onCheck(item.grades!![position].grade_name,
                        item.grades!![position].id
                        )
                }
            })

            llAddLayout!!.addView(view)


        }
    }
}
