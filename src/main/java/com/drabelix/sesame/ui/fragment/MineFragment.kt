/*
 * Builds the account screen: it inflates the layout, wires each row to open another screen, and
 * fills a header with the current user's name, ID and avatar. Most rows first check the tourist
 * flag in PreferencesUtil and send tourists to the login flow instead. Every onResume re-applies
 * row visibility from the answer and tourist flags and then requests the user's profile through
 * UserPresenter. The loaded profile is stored in userData, which the header and teacher-home click
 * handlers read, so those two rows do nothing until a fetch has succeeded. onCreateView must run
 * before onResume, because it binds the views and creates the presenter that onResume
 * dereferences.
 */
package com.drabelix.sesame.ui.fragment

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.ACollectActivity
import com.drabelix.sesame.ui.AcademicEducationActivity
import com.drabelix.sesame.ui.AccountActivity
import com.drabelix.sesame.ui.CollectActivity
import com.drabelix.sesame.ui.ContactServiceActivity
import com.drabelix.sesame.ui.DownLoadActivity
import com.drabelix.sesame.ui.OrderRecordActivity
import com.drabelix.sesame.ui.SettingActivity
import com.drabelix.sesame.ui.TeacherDetailActivity
import com.drabelix.sesame.ui.UserInfoActivity
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.CircleImageView
import com.bumptech.glide.Glide

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

class MineFragment : BaseFragment() {
    var mView: View? = null
    var userPresenter: UserPresenter? = null
    var civHead: CircleImageView? = null
    var tvUnlogin: TextView? = null
    var tvID: TextView? = null
    var rlContentLayout: RelativeLayout? = null
    var llAccountLayout: LinearLayout? = null
    var llTeaHomeLayout: LinearLayout? = null
    var llOrderLayout: LinearLayout? = null
    var llCollectLayout: LinearLayout? = null
    var llDownloadLayout: LinearLayout? = null
    var llServiceLayout: LinearLayout? = null
    /**
     * Null until a fetch returns code 1, and set back to null when a fetch returns any code other
     * than 1 or 3.
     */
    var userData: UserData? = null
    var llSettingLayout: LinearLayout? = null
    var llEducationLayout: LinearLayout? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing null as the parent means the layout root's own layout params are not applied
        // against the container.
        mView = inflater.inflate(R.layout.fragment_mine_layout, null)
        // This call has to happen here: onResume and getUserInfo use these views and the presenter
        // with !!, so they would throw if initView had not run.
        initView()
        return mView
    }


    private fun initView() {
        civHead = mView!!.findViewById(R.id.civ_head)
        tvUnlogin = mView!!.findViewById(R.id.tv_unlogin)
        tvID = mView!!.findViewById(R.id.tv_id)
        llAccountLayout = mView!!.findViewById(R.id.ll_account_layout)
        llTeaHomeLayout = mView!!.findViewById(R.id.ll_teahome_layout)
        llOrderLayout = mView!!.findViewById(R.id.ll_order_layout)
        llCollectLayout = mView!!.findViewById(R.id.ll_collect_layout)
        llDownloadLayout = mView!!.findViewById(R.id.ll_download_layout)
        llServiceLayout = mView!!.findViewById(R.id.ll_service_layout)
        llSettingLayout = mView!!.findViewById(R.id.ll_setting_layout)
        llEducationLayout = mView!!.findViewById(R.id.ll_education_layout)
        rlContentLayout = mView!!.findViewById(R.id.rl_content_layout)
        // Header tap has three outcomes. A logged-in user with a loaded profile opens the user
        // info screen with it. A tourist is sent to login. A logged-in user whose profile has not
        // loaded yet gets no response.
        rlContentLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PreferencesUtil.getIsTourist()) {
                    if (userData != null){
                        UserInfoActivity.startActivity(mContext as Activity,userData!!)
                    }
                } else {
                    ToolUtils.GoToLogin2(mContext as Activity)
                }
            }
        })
        llAccountLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PreferencesUtil.getIsTourist()) {
                    AccountActivity.startActivity(mContext as Activity)
                } else {
                    ToolUtils.GoToLogin2(mContext as Activity)
                }
            }
        })
        // Unlike the other gated rows, this one has no tourist check; it relies on userData being
        // null when no profile has loaded. A user_type of 1 gets a toast, and any other type opens
        // the teacher page with the user's id as a String and the flag true. onResume shows this
        // row only when the answer flag is set.
        llTeaHomeLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (userData != null) {
                    if (userData!!.user_type != 1){
                        TeacherDetailActivity.startActivity(mContext as Activity,userData!!.id.toString(),true)
                    }else{
                        ToastUtils.show(mContext, "您尚未开通名师主页")

                    }
                }
            }
        })
        llOrderLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PreferencesUtil.getIsTourist()) {
                    OrderRecordActivity.startActivity(mContext as Activity)
                } else {
                    ToolUtils.GoToLogin2(mContext as Activity)
                }
            }
        })
        // For logged-in users, the answer flag picks which collection screen opens:
        // ACollectActivity when it is set, CollectActivity otherwise.
        llCollectLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PreferencesUtil.getIsTourist()) {
                    if (PreferencesUtil.getIsAnswer()) {
                        ACollectActivity.startActivity(mContext as Activity)
                    } else {
                        CollectActivity.startActivity(mContext as Activity)
                    }
                } else {
                    ToolUtils.GoToLogin2(mContext as Activity)
                }
            }
        })
        llDownloadLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PreferencesUtil.getIsTourist()) {
                    // The download screen opens only from onGuarantee, meaning write-storage
                    // permission was granted. Closing the request or denying it shows a toast, and
                    // onFinish does nothing.
                    HiPermission.create(mContext)
                        .checkSinglePermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            object : PermissionCallback {
                                override fun onClose() {
                                    ToastUtils.show(mContext, "用户关闭读写权限申请");
                                }

                                override fun onFinish() {}
                                override fun onDeny(permisson: String, position: Int) {
                                    ToastUtils.show(mContext, "用户拒绝读写权限申请");
                                }

                                override fun onGuarantee(permisson: String, position: Int) {
                                    DownLoadActivity.startActivity(mContext as Activity)
                                }
                            }
                        )
                } else {
                    ToolUtils.GoToLogin2(mContext as Activity)
                }
            }
        })
        // Contact service and settings open without a tourist check. The settings row is hidden
        // for tourists in onResume, so tourists normally cannot reach it.
        llServiceLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ContactServiceActivity.startActivity(mContext as Activity)
            }
        })
        llSettingLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SettingActivity.startActivity(mContext as Activity)
            }
        })

        llEducationLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PreferencesUtil.getIsTourist()) {
                    AcademicEducationActivity.startActivity(mContext as Activity)
                } else {
                    ToolUtils.GoToLogin2(mContext as Activity)
                }
            }
        })
        // The presenter is created once per view creation. Its onCreate here is paired with onStop
        // in onDestroy.
        userPresenter = UserPresenter(mContext)
        userPresenter!!.onCreate()
    }

    /**
     * Runs each time the fragment is shown, so the role-based rows, the settings row and the
     * profile refresh after login, logout or a role change elsewhere.
     */
    override fun onResume() {
        super.onResume()
        // The answer flag swaps which rows appear. When it is true, teacher home and education are
        // shown and download is hidden; when it is false, the reverse.
        if (PreferencesUtil.getIsAnswer()) {
            llDownloadLayout!!.visibility = View.GONE
            llTeaHomeLayout!!.visibility = View.VISIBLE
            llEducationLayout!!.visibility = View.VISIBLE
        } else {
            llTeaHomeLayout!!.visibility = View.GONE
            llEducationLayout!!.visibility = View.GONE
            llDownloadLayout!!.visibility = View.VISIBLE
        }
        if (!PreferencesUtil.getIsTourist()) {
            llSettingLayout!!.visibility = View.VISIBLE
        } else {
            llSettingLayout!!.visibility = View.GONE
        }
        // Requested on every resume, so the header reflects the stored user id each time the
        // screen comes back.
        getUserInfo()
    }

    private fun getUserInfo() {
        // The request uses the user id saved in preferences and routes the result to the listener
        // below.
        userPresenter!!.userInfo(PreferencesUtil.getUserId(),
            object : DefaultRequestListener<ResponseInfo<UserData>>() {
                override fun onRequestSuccess(data: ResponseInfo<UserData>?) {
                    // Response codes: 1 fills the header and stores the profile, 3 sends the user
                    // to the GoToLogin flow, and any other code shows the server's msg and resets
                    // the header to its logged-out look.
                    if (data!!.code == 1) {
                        userData = data!!.data!!
                        tvUnlogin!!.text = data!!.data!!.user_name
                        tvID!!.text = "ID:" + data!!.data!!.user_num
                        // An empty user_img loads the bundled placeholder. Otherwise the stored
                        // value is treated as a path and prefixed with ComParams.URL_BASE before
                        // Glide loads it.
                        if (userData!!.user_img == "") {
                            Glide.with(mContext).load(R.drawable.ic_head_unlogin)
                                .into(civHead!!)
                        } else {
                            Glide.with(mContext).load(ComParams.URL_BASE + userData!!.user_img)
                                .into(civHead!!)
                        }
                    } else if (data.code == 3) {
                        ToolUtils.GoToLogin(mContext as Activity)
                    } else {
                        ToastUtils.show(mContext, data.msg)
                        // Clearing the profile here makes the header and teacher-home taps inert
                        // again, in addition to resetting the name and avatar.
                        userData = null
                        tvUnlogin!!.text = "未登录"
                        Glide.with(mContext).load(R.drawable.ic_head_unlogin)
                            .into(civHead!!)
                    }
                }

                // A failed request is ignored, so the header and userData keep whatever the
                // previous fetch left.
                override fun onRequestFail(error: String?) {}
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check covers the case where the presenter was never created because initView
        // did not run.
        if (userPresenter != null)
            userPresenter!!.onStop()
    }

}
