/*
 * Backs a list or grid of grade names and highlights the grade whose id equals gradeId. The id is
 * set in the constructor and replaced by setSelection, which redraws all rows. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.GradeData

class GradeListAdapter : BaseAdapter {
    var mContext : Context
    var allList: List<GradeData.Grades>
    var layoutInflater: LayoutInflater? = null
    var gradeId : Int = 0


    constructor(mContext: Context, allList: List<GradeData.Grades>, gradeId : Int) : super() {
        this.mContext = mContext
        this.allList = allList
        this.gradeId = gradeId
        layoutInflater = LayoutInflater.from(this.mContext)
    }

    /**
     * 选择部分的Item
     *
     * @param poisition
     */
    fun setSelection(poisition: Int) {
        // The value is compared with each item's id in getView, not with its position, so
        // setSelection(5) highlights the item whose id is 5.
        this.gradeId = poisition
        notifyDataSetChanged()
    }

    /**
     * Marks getView as needing API level 23 or higher.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var holder: ViewHolder
        var view_cache: View
        // A new row stores its holder in the view tag, and a recycled row reads the holder back
        // from that tag.
        if (convertView == null) {
            holder = ViewHolder()
            view_cache = layoutInflater!!.inflate(R.layout.item_selectgrade_layout, parent, false)
            view_cache.tag = holder
        } else {
            view_cache = convertView
            holder = view_cache.tag as ViewHolder
        }
        // This lookup runs on every call, including for recycled rows.
        holder.tvGrade = view_cache.findViewById<TextView>(R.id.tv_item)
        //设置文字。
        holder.tvGrade!!.text = allList[position].grade_name

        //设置选中
        if (allList[position].id == gradeId) {
            // The selected grade gets the filled background and the main colour, while other
            // grades get the outlined background.
            holder.tvGrade!!.setBackgroundResource(R.drawable.bg_select_full)
            holder.tvGrade!!.setTextColor(mContext.resources.getColor(R.color.bg_main))
        } else {
            holder.tvGrade!!.setBackgroundResource(R.drawable.bg_select_stroke)
            holder.tvGrade!!.setTextColor(mContext.resources.getColor(R.color.text_select))
        }

        return view_cache
    }

    override fun getItem(position: Int): Any {
        return allList[position]
    }

    override fun getCount(): Int {
        return allList.size
    }

    /**
     * Ids are list positions, so they follow the order of the current list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder {
        var tvGrade: TextView? = null
    }
}
