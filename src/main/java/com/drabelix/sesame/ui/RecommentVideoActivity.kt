/*
 * Shows a horizontal strip of class names above an embedded video fragment, and lets the user
 * narrow the fragment's content by picking a class and then an entry in a drop-down. Setup builds
 * the views, adds the fragment, starts the presenter and sends one class request. Its success
 * handler fills the name list, points the fragment at the first nested id and wires item clicks.
 * Each click replaces the popup, and confirming in the popup passes the chosen id to the fragment,
 * while onDestroy stops the presenter started in setup.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.popupwindow.ClassPopWindow
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.ClassAdapter
import com.drabelix.sesame.ui.fragment.RecommendVideoFragment
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

class RecommentVideoActivity : BaseActivity() {
    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var ivRight: ImageView? = null
    var vedioPresenter: VedioPresenter? = null
    var rvClass: RecyclerView? = null
    var classAdapter: ClassAdapter? = null
    /**
     * Holds the whole class tree from the successful response, while classNameList holds its
     * top-level names in the same order, so a strip position indexes both.
     */
    var classList: List<ClassData>? = null
    var classNameList: ArrayList<String>? = null
    var classPopupWindow: ClassPopWindow? = null
    /**
     * Sent as-is by the single getClassData call and not reassigned in this class.
     */
    var pid = ""
    var id = ""
    var fragmenet: RecommendVideoFragment? = null
    var transaction: FragmentTransaction? = null

    var userPresenter: UserPresenter? = null

    companion object {
        /**
         * Starts the screen with no extras, so everything it shows comes from the class request.
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, RecommentVideoActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommentvideo_layout)
        initView()
        initListener()
    }

    private fun initView() {
        classNameList = ArrayList()
        tvBack = findViewById(R.id.tv_back) as TextView
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title) as TextView
        tvTitle!!.text = "教学视频"
        ivRight = findViewById(R.id.iv_right) as ImageView
        ivRight!!.visibility = View.VISIBLE
        ivRight!!.setImageResource(R.drawable.ic_search)

        rvClass = findViewById(R.id.rv_class) as RecyclerView
        fragmenet = RecommendVideoFragment()
        transaction = supportFragmentManager.beginTransaction()
        // The fragment is added before any data arrives and only receives its id later through
        // setArguements.
        transaction!!.add(R.id.tea_sub_Fragment, fragmenet).commit()

        rvClass!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        classAdapter = ClassAdapter(this, classNameList!!)
        rvClass!!.adapter = classAdapter

        userPresenter = UserPresenter(this)
        // Must run before getClassData, which dereferences userPresenter, and is paired with
        // onStop in onDestroy.
        userPresenter!!.onCreate()

        // Called once per creation, so classNameList is appended to only once and is never
        // cleared.
        getClassData(pid, id)
    }

    private fun initListener() {
        tvBack!!.setOnClickListener { finish() }
        ivRight!!.setOnClickListener { SearchVedioActivity.startActivity(this@RecommentVideoActivity) }
    }


    private fun getClassData(pid: String, id: String) {
        userPresenter!!.getClass(PreferencesUtil.getToken(), pid, id, object : DefaultRequestListener<ResponseInfo<List<ClassData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<ClassData>>?) {
                // Code 1 is treated as success, code 3 sends the user to login, and any other code
                // shows the server's message.
                if (response!!.code == 1) {
                    classList = response.data!!
                    val size = classList!!.size
                    // Copies names by index: classes [A, B] give names ["A", "B"], so strip
                    // position 1 maps back to classList[1] in the click handler.
                    for (i in 0 until size) {
                        classNameList!!.add(classList!![i].name)
                    }
                    classAdapter!!.setData(classNameList!!)
                    // Opens the fragment on the first nested id of the first class, when the first
                    // class has an entry with at least one item.
                    if (size > 0 && classList!![0].data!!.size > 0 && classList!![0].data!![0].data!!.size > 0) {
                        val `object` = classList!![0].data!![0]!!
                        // If the first entry's first item has id 7, the fragment receives "7" with
                        // position 0.
                        fragmenet!!.setArguements(0, `object`.data!![0].id.toString() + "")
                    }

                    classAdapter!!.setOnItemClickListener(object : ClassAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            Log.d("cj", "position=====>>>$position")
                            classAdapter!!.setSelection(position)
                            // Closes any popup left open by an earlier click, so only one
                            // drop-down shows, and a fresh popup is then built for the clicked
                            // position.
                            if (classPopupWindow != null) {
                                classPopupWindow!!.dismiss()
                            }
                            classPopupWindow = ClassPopWindow(this@RecommentVideoActivity)
                            classPopupWindow!!.setData(classList!!, position)
                            if (!classPopupWindow!!.isShowing) {
                                classPopupWindow!!.showAsDropDown(rvClass!!)
                            }
                            classPopupWindow!!.setOnConfirmListener(object : ClassPopWindow.OnConfirmListener {
                                override fun onConfirm(pid: String, id: String) {
                                    // Only the popup's id reaches the fragment, always together
                                    // with position 0.
                                    fragmenet!!.setArguements(0, id)
                                    classPopupWindow!!.dismiss()
                                }
                            })
                        }
                    })
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@RecommentVideoActivity)
                } else {
                    ToastUtils.show(this@RecommentVideoActivity, response.msg!!)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guards the call so onStop runs only when the presenter field has been set.
        if (userPresenter != null) {
            userPresenter!!.onStop()
        }
    }
}
