/*
 * Shows a popup where the user picks one second-level entry and then one third-level entry from
 * one group of a ClassData list, and reports both ids on confirm. setData stores the list and
 * group index, clears earlier choices and calls initData(), which builds one radio button per
 * second-level entry and fills the third-level row from the first entry. Checking a second-level
 * button rebuilds the third-level row and records pid. Checking a third-level button records id.
 * setOnConfirmListener must be called before the user confirms with both values set.
 */
package com.drabelix.sesame.popupwindow

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BasePopWindow
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.util.ScreenUtils
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.widget.flowlayout.FlowRadioGroup

class ClassPopWindow(val mContext: Context) : BasePopWindow(mContext){
    /**
     * Index into classList of the group being shown. The titles and every button read from this
     * group.
     */
    private var selected = 0
    /**
     * Position of the checked second-level button. The third-level listener uses it to find that
     * entry's child list.
     */
    var class2Selected = 0
    /**
     * Id of the chosen second-level entry. It stays empty until the user checks a button, because
     * the initial fill does not set it.
     */
    var pid = ""
    /**
     * Id of the chosen third-level entry. It is cleared whenever the second-level choice changes.
     */
    var id = ""
    private lateinit var tvClass2:TextView
    private lateinit var tvClass3:TextView
    private lateinit var class2TagFrameLayout: FlowRadioGroup
    private lateinit var class3TagFrameLayout:FlowRadioGroup
    private lateinit var tvCancel:TextView
    private lateinit var tvConfirm:TextView
    private lateinit var onConfirmListener:OnConfirmListener
    private lateinit var classList:List<ClassData>
    /**
     * One params object is shared by every button: wrap_content size with a 10dp left and top
     * margin.
     */
    private lateinit var params_rb: RadioGroup.LayoutParams
    private lateinit var mView:View

    init {
        initView()
        initEvent()
    }

    /**
     * Clears the earlier choices before rebuilding, so a pid or id from a previous list cannot
     * reach onConfirm.
     */
    fun setData(classList:List<ClassData> ,selected:Int){
        this.classList = classList
        this.selected = selected
        class2Selected = 0
        pid = ""
        id = ""
        initData()
    }

    override fun initView() {
        mView = inflater.inflate(R.layout.pop_class_layout, null)
        super.setViews(mView)
        contentView = mView
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = false
        isFocusable = false
        tvClass2 = mView.findViewById(R.id.tv_class2)
        tvClass3 = mView.findViewById(R.id.tv_class3)
        class2TagFrameLayout = mView.findViewById(R.id.class2_flowLayout)
        class3TagFrameLayout = mView.findViewById(R.id.class3_flowLayout)
        tvCancel = mView.findViewById(R.id.tv_cancel)
        tvConfirm = mView.findViewById(R.id.tv_confirm)
        params_rb = RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val dis = ScreenUtils.dip2px(10f)
        params_rb.setMargins(dis, dis, 0, 0)
    }

    override fun initData() {
        // Only the second-level row is cleared here. The third-level row is cleared by initData(0,
        // false) or by the else branch.
        class2TagFrameLayout.removeAllViews()
        tvClass2.text = "\u2014 ${classList[selected].name1} \u2014"
        tvClass3.text = "\u2014 ${classList[selected].name2} \u2014"
        for (i in 0 until classList[selected].data!!.size){
            val radioButton = inflater.inflate(R.layout.class_item_layout,null) as RadioButton
            radioButton.text = classList[selected].data!![i].name
            // Each button's id equals its index in the data list, so the listener's checkedId
            // works as an index. For example, the third button has id 2 and maps to data[2].
            radioButton.id = i
            class2TagFrameLayout.addView(radioButton,params_rb)
        }
        if (classList[selected].data!!.size>0){
            // Shows the first entry's children without setting pid, so confirm still requires an
            // explicit second-level pick.
            initData(0,false)
            class2TagFrameLayout.setOnCheckedChangeListener(object :
                RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    Log.d("cj", "checkedId====>>>$checkedId")
                    class2Selected = checkedId
                    // The old id belonged to the previous child list, so it no longer matches the
                    // new buttons.
                    id = ""
                    initData(checkedId,true)

                }
            })
            class3TagFrameLayout.setOnCheckedChangeListener(object :
                RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // checkedId indexes the child list of the entry at class2Selected.
                    id = classList[selected].data!![class2Selected]!!.data!![checkedId].id.toString()
                }
            })
        }else {
            // With no second-level entries there are no children to show, so the third-level row
            // is left empty.
            class3TagFrameLayout.removeAllViews()
        }
    }
    /**
     * Rebuilds the third-level buttons from the children of the entry at position. When isCheck is
     * true, it also records that entry's id as pid.
     */
    fun initData(position:Int,isCheck:Boolean){
        class3TagFrameLayout.removeAllViews()
        for (i in 0 until classList[selected].data!![position]!!.data!!.size){
            val radioButton = inflater.inflate(R.layout.class_item_layout, class3TagFrameLayout, false) as RadioButton
            radioButton.text = classList[selected].data!![position]!!.data!![i].name
            radioButton.id = i
            class3TagFrameLayout.addView(radioButton, params_rb)
        }
        if (isCheck) {
            pid = classList[selected].data!![position]!!.id.toString()
        }

    }

    override fun initEvent() {
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvConfirm.setOnClickListener {
            // pid is checked before id, so the user is prompted for the second-level choice first.
            if (TextUtils.isEmpty(pid)){
                ToastUtils.show(mContext,"请选择${classList[selected].name1}分类")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(id)){
                ToastUtils.show(mContext,"请选择${classList[selected].name2}分类")
                return@setOnClickListener
            }
            if (onConfirmListener != null){
                onConfirmListener.onConfirm(pid, id)
            }else {
                ToastUtils.show(mContext,"请选择${classList[selected].name2}分类")
            }
        }
    }

    fun setOnConfirmListener(onConfirmListener:OnConfirmListener){
        this.onConfirmListener = onConfirmListener
    }
    interface OnConfirmListener{
        fun onConfirm(pid:String, id:String)
    }


}
