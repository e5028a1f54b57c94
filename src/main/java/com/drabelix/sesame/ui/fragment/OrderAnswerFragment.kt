/*
 * Shows the answer order list together with an error view. The layout is inflated, and its error
 * stub is inflated at once. A tap on the error message reloads the orders. Both the root view and
 * the list are handed to BaseFragment before the first load.
 */
package com.drabelix.sesame.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.widget.MXRecyclerView

class OrderAnswerFragment :BaseFragment() {
    var mView:View? = null
    var tvErrorMessage:TextView? = null
    var mXrecyclerView:MXRecyclerView? = null
    var  stub:ViewStub? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView  = inflater.inflate(R.layout.fragment_orderanswer_layout, null)
       initView()
        return mView
    }

    private fun initView() {
        mXrecyclerView = mView!!.findViewById<MXRecyclerView>(R.id.mXrecyclerView)
         stub  = mView!!.findViewById<ViewStub>(R.id.viewsub_error)
        // Inflating the stub first puts its layout into the tree, so the error_message lookup
        // below can find it.
        stub!!.inflate()
        tvErrorMessage = mView!!.findViewById<TextView>(R.id.error_message)
        tvErrorMessage!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                getAnswerOrder()
            }

        })
        // The root and the list are registered with BaseFragment before the first getAnswerOrder
        // call.
        setParentView(mView)
        setSubContentView(mXrecyclerView)
        getAnswerOrder()
    }

    /**
     * 获取答疑订单
     */
    private fun getAnswerOrder() {
        TODO("not implemented")
    }
}
