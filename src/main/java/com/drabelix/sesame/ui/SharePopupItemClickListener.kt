package com.drabelix.sesame.ui

import android.util.Log

import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.popupwindow.SharePopupWindow

import kotlin.jvm.internal.Ref

/**
 * Description: shares the current video to WeChat chat or moments
 */
internal class SharePopupItemClickListener(val activity: ShareClickListener, private val imageUrl: Ref.ObjectRef<String>, private val sharePopupWindow: Ref.ObjectRef<SharePopupWindow>) : SharePopupWindow.onPopupWindowItemClickListener {
    override fun onPopupWindowWeixinClick() {
        Log.d("cj", "order_title===>>>" + activity.activity.mVedioData!!.title + "===order_des===" + activity.activity.mVedioData!!.des + "====imageUrl===" + ComParams.URL_BASE + imageUrl.element)

        sharePopupWindow.element.shareToWeixin(activity.activity, activity.activity.mVedioData!!.title, activity.activity.mVedioData!!.des, "", ComParams.URL_BASE + "public/share/class_detail.html?Vid=" + activity.activity.mVedioData!!.id, 0)

        sharePopupWindow.element.dismiss()
    }

    override fun onPopupWindowWeixinFriend() {

        sharePopupWindow.element.shareToWeixin(activity.activity, activity.activity.mVedioData!!.title, activity.activity.mVedioData!!.des, "", ComParams.URL_BASE + "public/share/class_detail.html?Vid=" + activity.activity.mVedioData!!.id, 1)

        sharePopupWindow.element.dismiss()

    }
}
