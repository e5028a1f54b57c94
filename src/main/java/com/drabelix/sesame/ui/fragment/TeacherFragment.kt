/*
 * Shows a teacher's classes as a horizontal strip of names, loaded through UserPresenter, above an
 * embedded TeacherSubjectFragment that receives the id of whichever item is chosen. onCreateView
 * inflates the layout, and initView then wires every view, adds the embedded fragment, creates the
 * presenter and starts the first load. Tapping a class opens a ClassPopWindow, and confirming in
 * it pushes the chosen id into the embedded fragment. Typing in the search field swaps the class
 * content for a search area, and submitting places a new TeacherSubjectFragment holding the query
 * there. onDestroy stops the presenter created in initView.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.popupwindow.ClassPopWindow
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.ClassAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UIManager
import com.drabelix.sesame.widget.IconCenterEditText

/**
 * 老师查看
 */
class TeacherFragment : BaseFragment() {

    var mView: View? = null
    var llSearchLayout: LinearLayout? = null
    var tvRight: TextView? = null
    var etSearch: IconCenterEditText? = null
    var flContentLayout: FrameLayout? = null
    var llContentLayout: LinearLayout? = null
    var stub: ViewStub? = null
    var rvClass: RecyclerView? = null
    var tvErrorMessage: TextView? = null
    var fragmenet: TeacherSubjectFragment? = null
    var transaction: FragmentTransaction? = null
    var classAdapter: ClassAdapter? = null
    var classNameList: ArrayList<String>? = null
    var userPresenter: UserPresenter? = null

    var classList: List<ClassData>? = null
    var classPopupWindow: ClassPopWindow? = null
    var pid: String = ""
    var id: String = ""
    /**
     * mView is stored before initView runs because initView looks up every child view through
     * mView with non-null assertions.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_teacher_layout, container, false)
        initView()
        return mView
    }

    /**
     * Order matters here: classNameList must exist before the adapter is built, the embedded
     * fragment is added before any load result calls setArguement on it, and the presenter is
     * created before the final getClassData call uses it.
     */
    private fun initView() {
        this.classNameList = ArrayList<String>()
        this.tvRight = mView!!.findViewById(R.id.tv_right)
        this.llContentLayout = mView!!.findViewById(R.id.ll_content_layout)
        this.etSearch = mView!!.findViewById(R.id.et_search)
        this.llSearchLayout = mView!!.findViewById(R.id.ll_search_layout)
        this.flContentLayout = mView!!.findViewById(R.id.fl_content_layout)
        this.rvClass = mView!!.findViewById(R.id.rv_class)
        fragmenet = TeacherSubjectFragment()
        this.transaction = childFragmentManager.beginTransaction()
        this.transaction!!.add(R.id.tea_sub_Fragment, fragmenet).commit()

        val manager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvClass!!.layoutManager = manager

        // The stub is inflated before error_message is looked up, so that lookup can reach views
        // from the stub's layout.
        this.stub = mView!!.findViewById(R.id.viewsub_error)
        this.stub!!.inflate()
        this.tvErrorMessage = mView!!.findViewById(R.id.error_message)
        this.etSearch!!.setHint("输入名字")
        // Tapping the error text retries the load with the current pid and id fields, which the
        // shown code leaves as empty strings.
        this.tvErrorMessage!!.setOnClickListener {
            getClassData(pid, id)
        }
        setParentView(mView)
        setSubContentView(flContentLayout)

        tvRight!!.visibility = View.GONE
        // Searching builds a fresh TeacherSubjectFragment with the typed text as its second
        // argument and true as its flag, replacing whatever ll_search_layout holds; the
        // search-icon listener below does the same.
        tvRight!!.setOnClickListener {
            //搜索
            val fragment = TeacherSubjectFragment()
            fragment.setArguement("", etSearch!!.text.toString(), true)
            childFragmentManager
                    .beginTransaction()
                    .replace(R.id.ll_search_layout, fragment)
                    .commit()
        }
        // The field is made focusable and focused before ToolUtils.showInput is called, so the
        // keyboard opens for this field.
        etSearch!!.setOnClickListener {
            etSearch!!.isFocusable = true
            etSearch!!.isFocusableInTouchMode = true
            etSearch!!.requestFocus()
            etSearch!!.findFocus()
            ToolUtils.showInput(mContext, etSearch!!)
        }
        etSearch!!.setOnSearchClickListener(object : IconCenterEditText.OnSearchClickListener {
            override fun onSearchClick(view: View) {
                val fragment = TeacherSubjectFragment()
                fragment.setArguement("", etSearch!!.text.toString(), true)
                childFragmentManager
                        .beginTransaction()
                        .replace(R.id.ll_search_layout, fragment)
                        .commit()
            }
        })

        this.userPresenter = UserPresenter(mContext)
        this.userPresenter!!.onCreate()


        etSearch!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Empty text shows the class content and hides the search area, and any text does the
            // reverse. For example, deleting the last character returns to the class list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length == 0) {
                    llSearchLayout!!.visibility = View.GONE
                    llContentLayout!!.visibility = View.VISIBLE
                } else {
                    llSearchLayout!!.visibility = View.VISIBLE
                    llContentLayout!!.visibility = View.GONE
                }
            }
        })

        // The search button is visible only while the field holds focus.
        etSearch!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                tvRight!!.visibility = View.VISIBLE
            } else {
                tvRight!!.visibility = View.GONE

            }
        }
        classAdapter = ClassAdapter(activity, classNameList!!)
        rvClass!!.adapter = classAdapter
        getClassData(pid, id)

    }

    /**
     * Shows the loading view and hides the content, empty and error views before requesting. A
     * code of 1 fills the class strip, a code of 3 sends the user to login, and any other code
     * shows the response message as an error. A failed request shows the failure string.
     */
    private fun getClassData(pid: String, id: String) {
        UIManager.getInstance().showLoadView(mView)
        hideContentView()
        hideEmptyView()
        hideErrorView()
        userPresenter!!.getClass(PreferencesUtil.token, pid, id, object : DefaultRequestListener<ResponseInfo<List<ClassData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<ClassData>>?) {
                if (response!!.code == 1) {
                    showContentView()
                    classList = response.data!!
                    // Names are appended in classList order, so adapter position i names
                    // classList[i]; the popup depends on this when it is given classList and the
                    // tapped position.
                    val size = classList!!.size
                    for (i in 0 until size) {
                        classNameList!!.add(classList!![i].name)
                    }
                    classAdapter!!.setData(classNameList!!)
                    // When the first class's first entry holds an item, that item's id seeds the
                    // embedded subject fragment before any class is tapped.
                    if (size > 0 && classList!![0].data!!.size > 0 && classList!![0].data!![0].data!!.size > 0) {
                        fragmenet!!.setArguement(classList!![0].data!![0].data!![0].id
                                .toString(), "", false)
                    }
                    classAdapter!!.setOnItemClickListener(object : ClassAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            Log.d("cj", "position=====>>>" + position)
                            // The tapped position is marked as selected in the adapter before the
                            // popup for that class is built.
                            classAdapter!!.setSelection(position)
                            // Any popup already open is dismissed before a new one replaces it, so
                            // only one popup from this strip is open at a time.
                            if (null != classPopupWindow) {
                                classPopupWindow!!.dismiss()
                            }
                            classPopupWindow = ClassPopWindow(activity)
                            classPopupWindow!!.setData(classList!!, position)
                            if (!classPopupWindow!!.isShowing) {
                                classPopupWindow!!.showAsDropDown(rvClass!!)
                            }
                            classPopupWindow!!.setOnConfirmListener(object : ClassPopWindow.OnConfirmListener {
                                // Only the confirmed id reaches the embedded fragment; pid is
                                // unused here, and both parameters shadow the fields of the same
                                // names, so the fields are left unchanged.
                                override fun onConfirm(pid: String, id: String) {
                                    fragmenet!!.setArguement(id
                                            .toString(), "", false)
                                    classPopupWindow!!.dismiss()
                                }
                            })
                        }

                    })
                    hideLoadView()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    showErrorView(response.msg!!)
                }
                hideLoadView()
            }

            override fun onRequestFail(response: String?) {
                hideLoadView()
                showErrorView(response!!)
            }
        })
    }

    /**
     * Stops the presenter that initView created and started with onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this.userPresenter != null) {
            this.userPresenter!!.onStop()
        }
    }

}
