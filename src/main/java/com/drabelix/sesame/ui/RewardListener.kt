package com.drabelix.sesame.ui

import com.drabelix.sesame.dialog.RewardDialog

/**
 * Description: requests a teacher reward order for the entered amount
 */
class RewardListener(private val activity: SubjectDetailActivity) : RewardDialog.OnRewardListener {

    override fun onReward(money: String) {
        activity.getTeacherReward(money)
        rewardDialog.dismiss()
    }

    lateinit var rewardDialog: RewardDialog
}
