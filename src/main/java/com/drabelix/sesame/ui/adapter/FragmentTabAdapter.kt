/*
 * Shows one fragment at a time inside a container view and switches between them when a child of
 * the RadioGroup is checked. The constructor adds only the first fragment and then registers this
 * adapter as the group's check listener. A check finds the index of the checked child and tells
 * the optional extra listener. It then pauses the current fragment, resumes or adds the target,
 * and showTab shows the target, hides the rest and updates currentTab. Child order in the
 * RadioGroup must match the order of the fragments list.
 */
package com.drabelix.sesame.ui.adapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.widget.RadioGroup

import com.drabelix.sesame.base.BaseFragment

class FragmentTabAdapter
/**
 * The fragments list must not be empty, because the init block reads index 0.
 */
constructor(private val fragmentActivity: FragmentActivity, private val fragments: List<BaseFragment>, private val fragmentContentId: Int, private val rgs: RadioGroup) : RadioGroup.OnCheckedChangeListener {

    // Changes only in showTab, so it still holds the old tab until a switch finishes.
    var currentTab: Int = 0 //当前Tab页面索引
        private set

    var onRgsExtraCheckedChangedListener: OnRgsExtraCheckedChangedListener? = null //RadioButton选中事件

    var checkTabReceiver: CheckTabReceiver = CheckTabReceiver()

    private var ft: FragmentTransaction? = null

    //获取当前的Fragment
    val currentFragment: Fragment
        get() = fragments[currentTab]

    interface OnRgsExtraCheckedChangedListener {
        fun OnRgsExtraCheckedChanged(radioGroup: RadioGroup, checkedId: Int, index: Int) {}
    }

    init {
        //默认显示第一页
        val ft = fragmentActivity
                .supportFragmentManager.beginTransaction()
        // The other fragments are added only when their tab is first selected.
        ft.add(fragmentContentId, fragments[0])

        ft.commitAllowingStateLoss()

        rgs.setOnCheckedChangeListener(this)
    }


    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        val childCount = rgs.childCount

        for (i in 0 until childCount) {
            if (rgs.getChildAt(i).id == checkedId) {
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener!!
                            .OnRgsExtraCheckedChanged(radioGroup, checkedId, i)
                }

                val fragment = fragments[i]
                val ft = obtainFragmentTransaction(i)

                // Pauses the outgoing fragment, since currentTab has not yet been updated by
                // showTab below.
                currentFragment.onPause() // 暂停当前tab

                // A fragment that is already added is resumed rather than added again, so it is
                // never added twice.
                if (fragment.isAdded) {
                    fragment.onResume()
                } else {
                    ft.add(fragmentContentId, fragment)
                }

                showTab(i)// 显示目标tab
                ft.commitAllowingStateLoss()


            }
        }

    }

    /**
     * 切换tab
     *
     * @param idx
     */
    fun showTab(idx: Int) {
        val size = fragments.size
        for (i in 0 until size) {
            val fragment = fragments[i]
            // Each fragment gets its own transaction, so with three fragments one showTab call
            // commits three transactions.
            val ft = obtainFragmentTransaction(idx)

            if (idx == i) {
                ft.show(fragment)
            } else {
                ft.hide(fragment)
            }
            ft.commitAllowingStateLoss()
        }
        currentTab = idx // 更新目标tab为当前tab

    }

    // Returns a new transaction from the activity's support fragment manager on every call.
    private fun obtainFragmentTransaction(index: Int): FragmentTransaction {
        return fragmentActivity
                .supportFragmentManager.beginTransaction()

    }

    /*
     * 切换广播
     */
    inner class CheckTabReceiver : BroadcastReceiver() {
        /**
         * Reacts only to the action string checked below, and commits the transaction held in ft
         * when one is set.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "android.intent.action.CheckTab") {
                ft?.commitAllowingStateLoss()
            }
        }
    }

}
