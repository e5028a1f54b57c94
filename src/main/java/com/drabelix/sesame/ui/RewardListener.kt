package com.drabelix.sesame.ui

import com.drabelix.sesame.dialog.RewardDialog

import kotlin.jvm.internal.Ref

/**
 * Description: requests a teacher reward order for the entered amount
 */
class RewardListener(private val activity: SubjectDetailActivity) : RewardDialog.OnRewardListener {

    override fun onReward(money: String) {
        activity.getTeacherReward(money)
        rewardDialog.element.dismiss()
    }

    lateinit var rewardDialog: Ref.ObjectRef<RewardDialog>
}
