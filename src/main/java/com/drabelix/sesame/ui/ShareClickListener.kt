/*
 * Opens the share popup at the bottom of the screen once the video data has loaded, otherwise
 * shows a network-error toast.
 */
package com.drabelix.sesame.ui

import android.view.Gravity
import android.view.View

import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.popupwindow.SharePopupWindow
import com.drabelix.sesame.util.ToastUtils

/**
 * Description: opens the share popup for the current video
 */
internal class ShareClickListener(val activity: SubjectDetailActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (activity.mVedioData != null) {
            val sharePopupWindow = SharePopupWindow(activity)
            sharePopupWindow.showAtLocation(activity.ivShare, Gravity.BOTTOM, 0, 0)
            // The cover image URL is URL_BASE plus the video's pic path and is handed to the item
            // listener.
            val imageUrl = ComParams.URL_BASE + activity.mVedioData!!.pic
            sharePopupWindow.setListener(SharePopupItemClickListener(activity, imageUrl, sharePopupWindow))
        } else {
            ToastUtils.show(activity, "网络异常！")
        }
    }

}
