/*
 * Shows a fixed view inflated from fragment_ask_layout, with no data loading and no listeners.
 */
package com.drabelix.sesame.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment

class AskFragment : BaseFragment() {
    var   mView:View? =null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the view to container to the fragment manager.
        mView  = inflater.inflate(R.layout.fragment_ask_layout,container,false)


        return mView
    }


}
