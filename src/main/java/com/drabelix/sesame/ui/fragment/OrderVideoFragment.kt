/*
 * Shows a title set through setArguement in one TextView. setArguement must be called before
 * onCreateView, because initView reads title only once.
 */
package com.drabelix.sesame.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment

/**
 * 功能：视频订单
 */
class OrderVideoFragment : BaseFragment() {
    var mView: View? = null
    var tvName:TextView?=null
    /**
     * Held only in a field, not in the arguments Bundle, so it is lost if the system recreates the
     * fragment.
     */
    var title: String? = null

    fun setArguement(title: String) {
        this.title = title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_ordervideo_layout, null)
        initView()
        return mView
    }

    private fun initView() {
        tvName = mView!!.findViewById(R.id.tv_name)
        tvName!!.setText(title)
    }
}
