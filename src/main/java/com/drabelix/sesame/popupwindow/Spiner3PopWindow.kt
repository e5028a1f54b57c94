/*
 * Shows a list of ClassData.Class3 entries in a popup window, with each row showing its name and
 * one selected row marked by a visible icon and a distinct text color. Construction inflates the
 * window layout, sizes the window to its content, makes it focusable, gives it a transparent
 * background, and binds an inner adapter to the list view, whose item clicks go to the caller's
 * listener. The adapter reads the window's list and selected index directly. setData swaps the
 * list and asks the adapter to redraw, while setSelection only stores the index that getView
 * compares against.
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

class Spiner3PopWindow<T>(context: Context, private var list: ArrayList<ClassData.Class3>, clickListener: AdapterView.OnItemClickListener) : PopupWindow(context) {
    private val inflater: LayoutInflater
    private var mListView: ListView? = null
    private var mAdapter: MyAdapter? = null
    /**
     * Starts at 0, so the first row is highlighted until setSelection runs; an index outside the
     * list matches no row.
     */
    private var mSelectPos: Int = 0

    /**
     * The property initializers above run before this block, so the views and adapter that init
     * assigns are not reset to null afterwards; the inflater must be set first because init
     * inflates with it.
     */
    init {
        this.inflater = LayoutInflater.from(context)
        init(clickListener, context)
    }

    fun setData(lists: ArrayList<ClassData.Class3>) {
        this.list = lists
        mAdapter!!.notifyDataSetChanged()
    }

    fun setSelection(selectPos: Int) {
        this.mSelectPos = selectPos
    }

    private fun init(clickListener: AdapterView.OnItemClickListener, mContext: Context) {
        val view = inflater.inflate(R.layout.spiner_window_layout, null)
        setContentView(view)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // A color value of 0x00 has zero alpha, so the window background is fully transparent.
        val dw = ColorDrawable(0x00)
        setBackgroundDrawable(dw)
        mAdapter = MyAdapter(mContext)
        mListView = view.findViewById(R.id.listview)
        mListView!!.adapter = mAdapter
        mListView!!.onItemClickListener = clickListener
    }

    private inner class MyAdapter(var mContext: Context) : BaseAdapter() {


        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): ClassData.Class3 {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Recycled rows keep their ViewHolder in the view tag, which avoids repeating
         * findViewById. Both branches below set visibility and color, so a reused row never keeps
         * the previous row's highlight.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                holder = ViewHolder()
                view = inflater.inflate(R.layout.spiner_item_layout, parent, false)
                holder.tvName = view.findViewById(R.id.tv_name)
                holder.ivSelect = view.findViewById(R.id.iv_select)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as Spiner3PopWindow<T>.ViewHolder
            }
            holder.tvName!!.text = list[position].name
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

    private inner class ViewHolder {
        var tvName: TextView? = null
        var ivSelect: ImageView? = null
    }

}
