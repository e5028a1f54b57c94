/*
 * Shows a two-level category picker. The second-level entries of the chosen top-level ClassData
 * appear as radio buttons, and checking one fills a third-level group. The constructor only builds
 * the views and click handlers. setData supplies the list and the index, and it must be called
 * before any content appears. Each selection change rewrites id, and the confirm button passes id
 * to the listener.
 */
package com.drabelix.sesame.popupwindow

import android.content.Context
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
import com.drabelix.sesame.widget.flowlayout.FlowRadioGroup

class ClassFullPopWindow(val mContext: Context) :BasePopWindow(mContext) {
    /**
     * Holds the id reported on confirm. It is the second-level entry's id while that entry's
     * children are shown, the third-level id once one is checked, or the top-level id when there
     * is no second level.
     */
    var id = ""
    private var class2TagFrameLayout: FlowRadioGroup? = null
    private var class3TagFrameLayout: FlowRadioGroup? = null
    private var mView: View? = null
    /**
     * Index of the checked second-level button, used by the third-level listener to find the
     * parent entry.
     */
    var class2Selected = 0
    private var tvClass2 : TextView? = null
    private var tvClass3 : TextView? = null
    private lateinit var onConfirmListener: OnConfirmListener
    private var tvCancel: TextView? = null
    private var tvConfirm: TextView? = null
    private var classList: List<ClassData>? = null
    private var params_rb: RadioGroup.LayoutParams? = null
    private var selected = 0
    override fun initView() {
        mView = inflater.inflate(R.layout.pop_class_layout, null)
        setViews(mView!!)
        setContentView(mView)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = false
        isFocusable = false
        setContentView(mView)
        tvClass2 = mView!!.findViewById(R.id.tv_class2)
        tvClass3 = mView!!.findViewById(R.id.tv_class3)
        class2TagFrameLayout = mView!!.findViewById(R.id.class2_flowLayout)
        class3TagFrameLayout = mView!!.findViewById(R.id.class3_flowLayout)
        tvCancel = mView!!.findViewById(R.id.tv_cancel)
        tvConfirm = mView!!.findViewById(R.id.tv_confirm)
        params_rb = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        val dip2px = ScreenUtils.dip2px(10F)
        params_rb!!.setMargins(dip2px, dip2px, 0, 0)
    }

    override fun initData() {
        class2TagFrameLayout!!.removeAllViews()
        tvClass2!!.text = "— " + classList!![selected].name1 + " —"
        tvClass3!!.text = "— " + classList!![selected].name2 + " —"
        for (i in 0 until classList!![selected].data!!.size) {
            val itemLayout: RadioButton = inflater.inflate(R.layout.class_item_layout, null) as RadioButton
            itemLayout.text = classList!![selected].data!![i]!!.name
            // Button ids equal list indices, so the checkedId from a group listener indexes the
            // data list directly.
            itemLayout.id = i
            class2TagFrameLayout!!.addView(itemLayout, params_rb)
        }
        // A non-empty second level shows entry 0's children at once and sets id to entry 0's id.
        // With three entries, id stays data[0].id until another entry is checked.
        if (classList!![selected].data!!.isNotEmpty()) {
            initData(0)
            class2TagFrameLayout!!.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
                Log.d("cj","checkedId====>>>$checkedId")
                class2Selected = checkedId
                initData(checkedId)
            }
            class3TagFrameLayout!!.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
                id = classList!![selected].data!![class2Selected]!!.data!![checkedId]!!.id.toString()
            }
        }else{
            // With no second level, the top-level id is used, and third-level buttons left from an
            // earlier setData are cleared.
            id = classList!![selected].id.toString()
            class3TagFrameLayout!!.removeAllViews()
        }
    }

    fun setData(classList: List<ClassData>,selected: Int) {
        this.classList = classList
        this.selected = selected
        // Reset so that a new list does not inherit a stale second-level index.
        class2Selected = 0
        initData()
    }

    /**
     * Rebuilds the third-level buttons for one second-level entry and resets id to that entry's
     * id, which drops any earlier third-level choice.
     */
    fun initData(position: Int) {
        class3TagFrameLayout!!.removeAllViews()
        for (i in 0 until classList!![selected].data!![position]!!.data!!.size) {
            val itemLayout: RadioButton = inflater.inflate(R.layout.class_item_layout, class3TagFrameLayout, false) as RadioButton
            itemLayout.text = classList!![selected].data!![position]!!.data!![i]!!.name
            itemLayout.id = i
            class3TagFrameLayout!!.addView(itemLayout, params_rb)
        }
        id = classList!![selected].data!![position]!!.id.toString()
    }

    override fun initEvent() {
        tvCancel!!.setOnClickListener {
            dismiss()
        }
        // Call setOnConfirmListener first, because the lateinit listener throws if unset. Confirm
        // does not dismiss; that is left to the listener.
        tvConfirm!!.setOnClickListener {
            onConfirmListener.onConfirm(id)
        }
    }

    fun setOnConfirmListener(onConfirmListener: OnConfirmListener) {
        this.onConfirmListener = onConfirmListener
    }

    interface OnConfirmListener {
        fun onConfirm(id: String)
    }
    /**
     * initData is not called here because classList is still null until setData runs.
     */
    init {
        initView()
        initEvent()
    }
}
