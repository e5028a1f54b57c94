/*
 * Shows a screen with a back button, a title, a horizontal strip of class names and an embedded
 * question-and-answer fragment. On creation it adds the fragment, then asks the presenter for the
 * class tree using the stored token. A successful reply fills the strip and hands the fragment a
 * starting id. Tapping a class opens a dropdown over the strip; confirming there records a parent
 * id in classId and passes the chosen id to the fragment. The presenter is stopped and the popup
 * dismissed on destroy.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.popupwindow.ClassPopWindow
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.ClassAdapter
import com.drabelix.sesame.ui.fragment.AskAndAnswerFragment
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

/*
* 我问你答
*/

class AskAndAnswerActivity : BaseActivity() {

    var tvBack:TextView? = null
    var tvTitle:TextView? = null
    var rvClass:RecyclerView? = null
    var askAndAnswerFragment:AskAndAnswerFragment? = null
    var transaction: FragmentTransaction? = null
    var userPresenter:UserPresenter? = null
    var classList:List<ClassData>? = null
    var classAdapter:ClassAdapter? = null
    var classPopupWindow:ClassPopWindow? = null
    /**
     * Starts empty and is written either from the first child's id after loading or from the
     * popup's pid on confirm; nothing in this file reads it.
     */
    var classId:String = ""

    companion object {
        /**
         * Launches this screen with a plain explicit intent carrying no extras.
         */
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, AskAndAnswerActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * initView must run before initListener, because the listener dereferences tvBack with !!, and
     * tvBack is only assigned in initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_askanswer_layout)
        initView()
        initListener()
    }


    private fun initView() {
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "我问你答"
        rvClass = findViewById(R.id.rv_class)
        askAndAnswerFragment = AskAndAnswerFragment()
        transaction = supportFragmentManager.beginTransaction()
        // The fragment is added before the class data arrives, so it already exists when the
        // request callback calls setArguements on it.
        transaction!!.add(R.id.tea_sub_Fragment, askAndAnswerFragment!!).commit()
        rvClass!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        userPresenter = UserPresenter(this)
        // The presenter's onCreate runs before any request is made, and onDestroy pairs it with
        // onStop.
        userPresenter!!.onCreate()
        getClassData()
    }

    private fun initListener() {
        tvBack!!.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    private fun getClassData() {
        userPresenter!!.getClass(PreferencesUtil.getToken(), "", "", object:DefaultRequestListener<ResponseInfo<List<ClassData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<ClassData>>?) {
                // Code 1 is handled as success, code 3 sends the user to the login flow, and any
                // other code shows the server's msg as a toast.
                if (response!!.code == 1) {
                    classList = response.data!!
                    var list = arrayListOf<String>()
                    // Labels are built in classList order, so a tapped position also indexes the
                    // matching ClassData when it is passed to the popup.
                    for (i in 0 until classList!!.size) {
                        list!!.add(classList!![i].name)
                    }
                    classAdapter = ClassAdapter(this@AskAndAnswerActivity, list)
                    rvClass!!.adapter = classAdapter
                    classAdapter!!.setData(list)
                    // Only a first class with a child that has children of its own sets the start.
                    if (classList!!.size > 0 && classList!![0].data!!.size > 0 && classList!![0].data!![0].data!!.size > 0) {
                        classId = classList!![0].data!![0].id.toString()
                        // The fragment starts on the first grandchild's id, one level below the id
                        // stored in classId.
                        askAndAnswerFragment!!.setArguements(classList!![0].data!![0].data!!.get(0).id.toString())
                    }
                    classAdapter!!.setOnItemClickListener(object:ClassAdapter.OnItemClickListener{
                        override fun onItemClick(position: Int) {
                            Log.d("cj", "position=====>>>$position")
                            classAdapter!!.setSelection(position)
                            // Any earlier popup is dismissed and a fresh one is built on every
                            // tap, so only one dropdown is open at a time.
                            if (classPopupWindow != null) {
                                classPopupWindow!!.dismiss()
                            }
                            classPopupWindow = ClassPopWindow(this@AskAndAnswerActivity)
                            // The popup receives the whole list and the tapped index, and reports
                            // a parent id and an id back through onConfirm.
                            classPopupWindow!!.setData(classList!!, position)
                            if (!classPopupWindow!!.isShowing) {
                                classPopupWindow!!.showAsDropDown(rvClass!!)
                            }
                            classPopupWindow!!.setOnConfirmListener(object:ClassPopWindow.OnConfirmListener{
                                override fun onConfirm(pid: String, id: String) {
                                    classId = pid
                                    askAndAnswerFragment!!.setArguements(id)
                                    classPopupWindow!!.dismiss()
                                }
                            })
                        }
                    })
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AskAndAnswerActivity)
                } else {
                    ToastUtils.show(this@AskAndAnswerActivity, response.msg)
                }
            }

            // On failure nothing is updated: the strip stays empty and the fragment receives no id
            // from this request.
            override fun onRequestFail(response: String?) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (userPresenter != null) {
            userPresenter!!.onStop()
        }
        // The ?. call skips dismissal when no class was ever tapped and the popup is still null.
        classPopupWindow?.dismiss()
    }
}
