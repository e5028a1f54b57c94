/*
 * Shows a drop-down popup that lists the names of ClassData.Class2 items in a ListView. The row at
 * mSelectPos shows a check icon and the selected text colour. The init block creates the inflater
 * and then calls init(), which sets the content view, the wrap_content size, focus, a transparent
 * background, the adapter and the caller's item-click listener. setData swaps the list and
 * notifies the adapter. setSelection only stores the position, which takes effect when rows are
 * next bound in getView.
 */
package com.drabelix.sesame.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.ClassData

class Spiner2PopWindow<T>(
    context: Context,
    private var list: ArrayList<ClassData.Class2>,
    clickListener: AdapterView.OnItemClickListener,
) :
    PopupWindow(context) {
    /**
     * Assigned in init(). This declaration appears before the init block, so its null initializer
     * runs first and does not overwrite the adapter.
     */
    private var mAdapter: MyAdapter? = null
    private val inflater: LayoutInflater
    private lateinit var mListView: ListView
    private var mSelectPos = 0
    fun setData(lists: ArrayList<ClassData.Class2>) {
        list = lists
        // Relies on init() having created the adapter during construction.
        mAdapter!!.notifyDataSetChanged()
    }

    fun setSelection(selectPos: Int) {
        // No refresh happens here. Rows already on screen keep their old highlight until they are
        // rebound.
        mSelectPos = selectPos
    }

    private fun init(clickListener: AdapterView.OnItemClickListener, mContext: Context) {
        val view = inflater.inflate(R.layout.spiner_window_layout, null)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        //实例化一个ColorDrawable颜色为透明
        val dw = ColorDrawable(0x0)
        //设置弹出窗体的背景
        setBackgroundDrawable(dw)
        mAdapter = MyAdapter(mContext)
        mListView = view.findViewById(R.id.listview)
        mListView.adapter = mAdapter
        mListView.onItemClickListener = clickListener
    }

    private inner class MyAdapter(var mContext: Context) : BaseAdapter() {
        /**
         * Reads the current list, so after setData replaces it, notifyDataSetChanged redraws from
         * the new items.
         */
        override fun getCount() = list!!.size

        override fun getItem(position: Int) = list!![position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ViewHolder
            // A fresh row stores its holder in the tag. A recycled row reuses that holder and
            // skips the findViewById calls.
            if (convertView == null) {
                holder = ViewHolder()
                view = inflater.inflate(R.layout.spiner_item_layout, parent, false)
                holder.tvName = view.findViewById(R.id.tv_name)
                holder.ivSelect = view.findViewById(R.id.iv_select)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as Spiner2PopWindow<T>.ViewHolder
            }
            holder.tvName!!.text = list!![position].name
            // Both branches set the icon visibility and the text colour, so a recycled row never
            // keeps the highlight of its previous position.
            if (mSelectPos == position) {
                holder.ivSelect!!.visibility = View.VISIBLE
                holder.tvName!!.setTextColor(mContext.resources.getColor(R.color.text_select))
            } else {
                holder.ivSelect!!.visibility = View.GONE
                holder.tvName!!.setTextColor(mContext.resources.getColor(R.color.text_main))
            }
            return view
        }


    }

    /**
     * Caches a row's views so they are looked up only once per inflated row.
     */
    private inner class ViewHolder {
        var tvName: TextView? = null
        var ivSelect: ImageView? = null
    }

    /**
     * Placed after the property declarations so that inflater is assigned before init() uses it,
     * and mAdapter's initializer has already run.
     */
    init {
        inflater = LayoutInflater.from(context)
        init(clickListener, context)
    }
}
