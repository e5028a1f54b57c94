/*
 * Shows a list of orders filtered by a three-level class tree that is fetched from the server.
 * initView binds the views, starts the presenters, requests the class tree and runs a first order
 * load. When the class tree arrives, its handler fills the three labels, sets gradeId from the
 * second level and subjectId from the third, and builds one dropdown popup per level. Picking an
 * entry in a popup rewrites the levels below it, rebuilds their popups and calls getOrder with the
 * new ids. gradeId, subjectId, classList, class2List and class3List are shared state that every
 * listener reads and overwrites.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.GradeData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.SubjectData
import com.drabelix.sesame.popupwindow.Spiner2PopWindow
import com.drabelix.sesame.popupwindow.Spiner3PopWindow
import com.drabelix.sesame.popupwindow.SpinerPopWindow
import com.drabelix.sesame.presenter.AnswerPresenter
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.SubjectAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UIManager
import com.drabelix.sesame.widget.MXRecyclerView
import com.anupcowkur.reservoir.Reservoir
import com.jcodecraeer.xrecyclerview.XRecyclerView

class GetOrdersFragment : BaseFragment() {
    var mView: View? = null

    var llClass1Layout: LinearLayout? = null
    var llClass2Layout: LinearLayout? = null
    var llClass3Layout: LinearLayout? = null
    var llRemunerationLayout: LinearLayout? = null
    var tvClass1: TextView? = null
    var tvClass2: TextView? = null
    var tvClass3: TextView? = null
    var tvRemuneration: TextView? = null
    var mXrecyclerView: MXRecyclerView? = null
    var view_line: View? = null
    var tvErrorMessage: TextView? = null
    var stub: ViewStub? = null

    var title: String? = null

    var subjectDataList: List<SubjectData>? = null//科目
    var gradeList: List<GradeData>? = null//年级
    var subjectList: MutableList<String>? = null//科目名称
    var educationList: MutableList<String>? = null//年级名称
    var gradeIdList: MutableList<Int>? = null//年级Id

    /**
     * Both ids start empty, so the getOrder call at the end of initView sends empty strings for
     * grade and subject until getClassData has answered.
     */
    var subjectId: String = ""//科目Id
    var gradeId: String = ""//年级Id
    var answerPresenter: AnswerPresenter? = null
    var askList: List<AskData>? = null
    /**
     * Filled in classList order, so index i here names classList[i]; initClass1Pop relies on that
     * alignment when it maps a popup position back to classList.
     */
    var class1NameList: ArrayList<String>? = null

    /*分类*/
    var class1PopWindow: SpinerPopWindow<String>? = null
    var class2PopWindow: Spiner2PopWindow<ClassData.Class2>? = null
    var class3PopWindow: Spiner3PopWindow<ClassData.Class3>? = null
    /**
     * Stays null until a successful class-tree reply; the click listeners use that null as the
     * "not loaded yet" signal.
     */
    var classList: List<ClassData>? = null
    /**
     * These hold the children currently on screen for levels two and three, and are replaced
     * whenever a higher level is picked.
     */
    var class2List: List<ClassData.Class2>? = null
    var class3List: List<ClassData.Class3>? = null
    var userPresenter: UserPresenter? = null
    var subjectAdapter: SubjectAdapter? = null
    var vedioPresenter: VedioPresenter? = null


    fun setArguement(title: String) {
        this.title = title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_getorder_layout, null)
        initView()
        return mView
    }

    private fun initView() {
        askList = ArrayList()
        class1NameList = ArrayList()
        class3List = ArrayList()
        llClass1Layout = mView!!.findViewById(R.id.ll_class1_layout)
        llClass2Layout = mView!!.findViewById(R.id.ll_class2_layout)
        llClass3Layout = mView!!.findViewById(R.id.ll_class3_layout)
        llRemunerationLayout = mView!!.findViewById(R.id.ll_remuneration_layout)
        tvClass1 = mView!!.findViewById(R.id.tv_class1)
        tvClass2 = mView!!.findViewById(R.id.tv_class2)
        tvClass3 = mView!!.findViewById(R.id.tv_class3)
        tvRemuneration = mView!!.findViewById(R.id.tv_remuneration)
        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView)
        view_line = mView!!.findViewById(R.id.view)
        stub = mView!!.findViewById(R.id.viewsub_error)
        // The stub is inflated at once so that error_message exists for the findViewById below;
        // tapping that text retries getOrder.
        stub!!.inflate()
        tvErrorMessage = mView!!.findViewById(R.id.error_message)
        tvErrorMessage!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                getOrder()
            }
        })
        subjectList = ArrayList()
        educationList = ArrayList()
        gradeIdList = ArrayList()

        setParentView(mView)
        setSubContentView(mXrecyclerView)

        // onCreate is called before getClassData so the presenter is ready when the request is
        // issued.
        userPresenter = UserPresenter(mContext)
        userPresenter!!.onCreate()
        getClassData()
        mXrecyclerView!!.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        subjectAdapter = SubjectAdapter(mContext, askList!!)
        mXrecyclerView!!.setAdapter(subjectAdapter)
        // No-more is set from the start because each load fetches everything in one request, so
        // load-more only reasserts this flag after 500 ms.
        mXrecyclerView!!.setNoMore(true)
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        mXrecyclerView!!.setNoMore(true)
                        subjectAdapter!!.notifyDataSetChanged()
                    }
                }, 500)
            }

            override fun onRefresh() {
                // After 1000 ms this starts getOrder and ends the refresh indicator straight away,
                // so the indicator stops before the network reply is handled.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        getOrder()
                        subjectAdapter!!.notifyDataSetChanged()
                        mXrecyclerView!!.refreshComplete()
                    }
                }, 1000)
            }
        })
        initListener()

        // answerPresenter must exist before getOrder runs, both in the call below and in the
        // class-tree callback.
        answerPresenter = AnswerPresenter(mContext)
        answerPresenter!!.onCreate()
        getOrder()
    }

    private fun initListener() {
        // The filters open only once the class tree has loaded and built their popups.
        llClass1Layout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (classList == null) return
                // Selects the entry whose text equals the current label so the popup opens on the
                // current choice; if two names are equal, the later index wins.
                for (i in class1NameList!!.indices) {
                    if (tvClass1!!.getText().toString() == class1NameList!![i]) {
                        class1PopWindow!!.setSelection(i)
                    }
                }
                // The popup takes view_line's width and drops down beneath it, so all three
                // filters open in the same place.
                class1PopWindow!!.setWidth(view_line!!.getWidth())
                class1PopWindow!!.showAsDropDown(view_line as View)
            }
        })
        llClass2Layout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (classList == null) return
                // Same matching as level one, against the Class2 names currently on screen.
                for (i in class2List!!.indices) {
                    if (tvClass2!!.getText().toString() == class2List!![i].name) {
                        class2PopWindow!!.setSelection(i)
                    }
                }
                class2PopWindow!!.setWidth(view_line!!.getWidth())
                class2PopWindow!!.showAsDropDown(view_line as View)
            }
        })
        llClass3Layout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (classList == null) return
                // Same matching again, against the Class3 names currently on screen.
                for (i in class3List!!.indices) {
                    if (tvClass3!!.getText().toString() == class3List!![i].name) {
                        class3PopWindow!!.setSelection(i)
                    }
                }
                class3PopWindow!!.setWidth(view_line!!.getWidth())
                class3PopWindow!!.showAsDropDown(view_line as View)
            }
        })
    }

    /**
     * Starts with the first class1 entry and its first class2 and class3 children. It sets gradeId
     * and subjectId, builds all three popups and reloads orders. A first level with no entries
     * leaves its label and id as they were.
     */
    private fun getClassData() {
        userPresenter!!.getClass(PreferencesUtil.token, "", "", object : DefaultRequestListener<ResponseInfo<List<ClassData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<ClassData>>?) {
                // Code 1 is handled as data, code 3 sends the user to the login screen through
                // ToolUtils.GoToLogin, and any other code shows the server message as a toast.
                if (response!!.code == 1) {
                    classList = response.data!!
                    tvClass1!!.setText(classList!![0].name)
                    for (i in classList!!.indices) {
                        class1NameList!!.add(classList!![i].name)
                    }
                    // Example: if classList[0] has two Class2 children and the first has three
                    // Class3 children, the labels show classList[0], that first Class2 and its
                    // first Class3, and gradeId and subjectId take the ids of those last two.
                    class2List = classList!![0].data!!
                    if (class2List!!.size > 0) {
                        class3List = classList!![0].data!![0].data!!
                        tvClass2!!.setText(class2List!![0].name)
                        gradeId = class2List!![0].id.toString()
                        if (class3List!!.size > 0) {
                            tvClass3!!.setText(class3List!![0].name)
                            subjectId = class3List!![0].id.toString()
                        }
                    }
                    // All three popups are built only here, which is why the click listeners wait
                    // for classList to be non-null.
                    initClass1Pop(class1NameList!!)
                    initClass2Pop(class2List!!)
                    initClass3Pop(class3List!!)
                    getOrder()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext, response.msg)
                }
            }

            // A failed request is silent; classList stays null, so the filters never open and
            // orders keep loading with empty ids.
            override fun onRequestFail(response: String?) {}
        })
    }

    fun getOrder() {
        // Shows the loading view and hides the error, empty and content views first, so only one
        // state is visible while the request runs.
        UIManager.getInstance().showLoadView(mView)
        hideErrorView()
        hideEmptyView()
        hideContentView()
        // Sends the token with the current gradeId and subjectId; the other arguments are fixed
        // literals, so the whole result arrives in a single response.
        answerPresenter!!.getOrder(PreferencesUtil.token, gradeId, subjectId, "1", "1000", "", object : DefaultRequestListener<ResponseInfo<List<AskData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<AskData>>?) {
                if (response!!.code == 1) {
                    showContentView()
                    // The reply replaces askList and is handed to the adapter through setData.
                    askList = response.data!!
                    subjectAdapter!!.setData(askList!!)
                    // An empty reply turns the no-more flag off; a non-empty one leaves it as
                    // initView set it.
                    if (askList!!.size == 0) {
                        mXrecyclerView!!.setNoMore(false)
                    }

                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    showErrorView(response.msg!!)
                }
                // The loading view is hidden on every success path, including the login redirect.
                hideLoadView()
            }

            override fun onRequestFail(response: String?) {
                hideLoadView()
                // The failure text goes into the error view, whose click handler calls getOrder
                // again.
                showErrorView(response!!)
            }
        })
    }

    /**
     * The listener indexes both classNameList and classList with the same position, so their
     * orders must match.
     */
    private fun initClass1Pop(classNameList: ArrayList<String>) {
        val listener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                tvClass1!!.setText(classNameList[position])
                // Example: picking position 2 makes classList[2].data the new class2List. If that
                // list is empty, level two is hidden, the ids and level three are left as they
                // were, and nothing reloads. Otherwise the first grade and, if present, its first
                // subject become the new selection.
                class2List = classList!![position].data
                if (class2List!!.size > 0) {
                    llClass2Layout!!.setVisibility(View.VISIBLE)
                    tvClass2!!.setText(class2List!![0].name)
                    gradeId = class2List!![0].id.toString()
                    if (class2List!![0].data!!.size > 0) {
                        llClass3Layout!!.setVisibility(View.VISIBLE)
                        tvClass3!!.setText(class2List!![0].data!![0].name)
                        subjectId = class2List!![0].data!![0].id.toString()
                        class3List = class2List!![0].data
                        initClass3Pop(class3List!!)
                    } else {
                        llClass3Layout!!.setVisibility(View.GONE)
                    }
                    // The level-two popup is rebuilt because the old listener captured the old
                    // list.
                    initClass2Pop(class2List!! as ArrayList<ClassData.Class2>)
                    getOrder()
                } else {
                    llClass2Layout!!.setVisibility(View.GONE)
                }
                class1PopWindow!!.dismiss()
            }
        }
        class1PopWindow = SpinerPopWindow(mContext, classNameList, listener)
    }

    private fun initClass2Pop(class2List: List<ClassData.Class2>) {
        val listener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                tvClass2!!.setText(class2List[position].name)

                // This reads the list captured as a parameter, which is the list the popup was
                // built with.
                class3List = class2List[position].data
                // gradeId changes before the children are checked, so it stays updated even when
                // level three ends up hidden.
                gradeId = class2List[position].id.toString()

                // If the chosen grade has no subjects, level three is hidden and no reload runs,
                // so the list still shows orders for the earlier ids.
                if (class3List!!.size > 0) {
                    llClass3Layout!!.setVisibility(View.VISIBLE)
                    tvClass3!!.setText(class3List!![0].name)
                    subjectId = class3List!![0].id.toString()
                    // The level-three popup is rebuilt so that its listener captures the new
                    // subject list.
                    initClass3Pop(class3List!! as ArrayList<ClassData.Class3>)
                    getOrder()
                } else {
                    llClass3Layout!!.setVisibility(View.GONE)
                }
                class2PopWindow!!.dismiss()
            }
        }

        class2PopWindow = Spiner2PopWindow(mContext, class2List as ArrayList<ClassData.Class2>, listener)
    }


    /**
     * Picking a class3 entry updates subjectId and the label, and reloads orders.
     */
    private fun initClass3Pop(class3List: List<ClassData.Class3>) {
        val listener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                tvClass3!!.setText(class3List[position].name)
                subjectId = class3List[position].id.toString()
                getOrder()
                class3PopWindow!!.dismiss()
            }
        }
        class3PopWindow = Spiner3PopWindow(mContext, class3List as ArrayList<ClassData.Class3>, listener)
    }

    /**
     * Fetches the subject list, stores it in the Reservoir cache under "SubjectList", appends each
     * sub_name to subjectList and makes the first entry's id the subjectId.
     */
    private fun getSubjectList_2() {
        vedioPresenter!!.getSubjectList(PreferencesUtil.token, "", object : DefaultRequestListener<ResponseInfo<List<SubjectData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<SubjectData>>?) {
                if (response!!.code == 1) {
                    subjectDataList = response.data!!
                    // The cache write happens before the null check, so whatever response.data
                    // held is stored.
                    Reservoir.put("SubjectList", subjectDataList)
                    if (subjectDataList != null) {
                        for (data in subjectDataList!!) {
                            subjectList!!.add(data.sub_name)
                        }
                        subjectId = subjectDataList!![0].id.toString()
                    }

                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }

    /**
     * Fetches grade groups and flattens every group's grades into educationList and gradeIdList in
     * the same order, so the name at index i belongs to the id at index i.
     */
    private fun getGradeList_2() {
        vedioPresenter!!.getGradeList(PreferencesUtil.token, object : DefaultRequestListener<ResponseInfo<List<GradeData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<GradeData>>?) {
                if (response!!.code == 1) {
                    gradeList = response.data!!
                    // The raw grouped list is cached under "GradeList" before it is flattened.
                    Reservoir.put("GradeList", gradeList)
                    for (data in gradeList!!) {
                        for (grades in data.grades!!) {
                            educationList!!.add(grades.grade_name)
                            gradeIdList!!.add(grades.id)
                        }
                    }
                    // Example: groups with three and two grades give five entries, and gradeId
                    // becomes the id of the first group's first grade.
                    gradeId = gradeIdList!![0].toString()

                } else {
                    // Any code other than 1 only shows the message; there is no separate login
                    // redirect in this handler.
                    ToastUtils.show(mContext, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }
}
