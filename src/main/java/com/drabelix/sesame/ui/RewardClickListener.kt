/*
 * Opens the reward flow: a non-empty user_id and non-tourist account get a RewardDialog wired to
 * RewardListener, tourists go to login, and an empty user_id shows a network-check toast.
 */
package com.drabelix.sesame.ui

import android.text.TextUtils
import android.view.View

import com.drabelix.sesame.dialog.RewardDialog
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

/**
 * Description: opens the reward dialog, or the login page for tourists
 */
internal class RewardClickListener(val activity: SubjectDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!TextUtils.isEmpty(activity.user_id)) {
            if (!PreferencesUtil.getIsTourist()) { //是否游客身份
                val rewardDialog = RewardDialog(activity)
                rewardDialog.show()
                val listener = RewardListener(activity)
                // RewardListener dismisses this dialog after onReward, so its lateinit field must
                // be set before the user taps.
                listener.rewardDialog = rewardDialog
                rewardDialog.setOnRewardListener(listener)
            } else {
                ToolUtils.GoToLogin2(activity)
            }
        } else {
            ToastUtils.show(activity, "请检查网络")
        }
    }
}
