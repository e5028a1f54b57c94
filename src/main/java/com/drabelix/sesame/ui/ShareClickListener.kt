package com.drabelix.sesame.ui

import android.view.Gravity
import android.view.View

import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.popupwindow.SharePopupWindow
import com.drabelix.sesame.util.ToastUtils

import kotlin.jvm.internal.Ref

/**
 * Description: opens the share popup for the current video
 */
internal class ShareClickListener(val activity: SubjectDetailActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        if (activity.mVedioData != null) {
            val sharePopupWindow = Ref.ObjectRef<SharePopupWindow>()
            sharePopupWindow.element = SharePopupWindow(activity)
            sharePopupWindow.element.showAtLocation(activity.ivShare, Gravity.BOTTOM, 0, 0)
            val imageUrl = Ref.ObjectRef<String>()
            imageUrl.element = ""
            imageUrl.element = ComParams.URL_BASE + activity.mVedioData!!.pic
            sharePopupWindow.element.setListener(SharePopupItemClickListener(this,imageUrl,sharePopupWindow))
        } else {
            ToastUtils.show(activity, "网络异常！")
        }
    }

}
