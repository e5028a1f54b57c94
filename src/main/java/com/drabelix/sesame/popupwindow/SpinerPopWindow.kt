/*
 * Shows any list of items in a popup window, with each row showing the item's toString() text and
 * one selected row marked by a visible icon and a distinct text color. The constructor builds the
 * window: content-sized, focusable and with a transparent background. It binds an inner adapter to
 * the list view and sends row clicks to the caller's listener. The adapter reads the window's list
 * and selected index directly. setData replaces the list and triggers a redraw, and setSelection
 * stores the index that getView compares on later draws.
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

class SpinerPopWindow<T>(context: Context, private var list: ArrayList<T>, clickListener: AdapterView.OnItemClickListener) : PopupWindow(context) {
    private val inflater: LayoutInflater
    private var mListView: ListView? = null
    private var mAdapter: MyAdapter? = null
    /**
     * Defaults to 0, so the first row is shown as selected until setSelection is called.
     */
    private var mSelectPos: Int = 0

    /**
     * Runs after the property initializers above, so the adapter and list view set in init are not
     * overwritten.
     */
    init {
        this.inflater = LayoutInflater.from(context)
        init(clickListener, context)
    }

    fun setData(lists: ArrayList<T>) {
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

        /**
         * getView calls this too, so a row's label is toString() of the element at that position.
         */
        override fun getItem(position: Int): T {
            return list[position]
        }

        /**
         * The id is the position itself, so row 3 has id 3.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Recycled rows already carry their ViewHolder as a tag. Every call resets both the icon
         * visibility and the text color, so reused rows show the right selection state.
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
                holder = view.tag as SpinerPopWindow<T>.ViewHolder
            }
            holder.tvName!!.text = getItem(position).toString()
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
