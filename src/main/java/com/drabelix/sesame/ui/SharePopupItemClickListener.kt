/*
 * Shares the current video to WeChat from either popup choice: the title, the description and a
 * class_detail link built from URL_BASE and the video id go to shareToWeixin, then the popup
 * closes.
 */
package com.drabelix.sesame.ui

import android.util.Log

import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.popupwindow.SharePopupWindow

/**
 * Description: shares the current video to WeChat chat or moments
 */
internal class SharePopupItemClickListener(val activity: SubjectDetailActivity, private val imageUrl: String, private val sharePopupWindow: SharePopupWindow) : SharePopupWindow.onPopupWindowItemClickListener {
    override fun onPopupWindowWeixinClick() {
        Log.d("cj", "order_title===>>>" + activity.mVedioData!!.title + "===order_des===" + activity.mVedioData!!.des + "====imageUrl===" + ComParams.URL_BASE + imageUrl)

        // Only the final argument differs from onPopupWindowWeixinFriend: 0 here, 1 there.
        sharePopupWindow.shareToWeixin(activity, activity.mVedioData!!.title, activity.mVedioData!!.des, "", ComParams.URL_BASE + "public/share/class_detail.html?Vid=" + activity.mVedioData!!.id, 0)

        sharePopupWindow.dismiss()
    }

    override fun onPopupWindowWeixinFriend() {

        // ShareClickListener checks that mVedioData is non-null before creating this listener, and
        // these !! reads rely on that check.
        sharePopupWindow.shareToWeixin(activity, activity.mVedioData!!.title, activity.mVedioData!!.des, "", ComParams.URL_BASE + "public/share/class_detail.html?Vid=" + activity.mVedioData!!.id, 1)

        sharePopupWindow.dismiss()


    }
}
