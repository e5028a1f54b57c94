/*
 * Shows a list of TeacherData comments in a RecyclerView: onCreateViewHolder inflates a row,
 * ViewHolder caches its views, and onBindViewHolder fills them from allList at the given position.
 * Each row shows an avatar loaded by Glide, the commenter's name, text and time, plus a
 * TagFlowLayout of labels. setData swaps the whole list and redraws every row, so callers replace
 * the list rather than edit it in place.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.TeacherData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.util.UtilOfTime
import com.drabelix.sesame.widget.CircleImageView
import com.drabelix.sesame.widget.flowlayout.FlowLayout
import com.drabelix.sesame.widget.flowlayout.TagAdapter
import com.drabelix.sesame.widget.flowlayout.TagFlowLayout
import com.bumptech.glide.Glide

class StudentEvaluationAdapter(context: Context, commentList : List<TeacherData>) : RecyclerView.Adapter<StudentEvaluationAdapter.ViewHolder>() {

    var mContext  : Context? = context
    var allList   : List<TeacherData>? = commentList
    /**
     * Created once from the constructor context and reused for both the rows and the label tags.
     */
    var layoutInflater : LayoutInflater? = LayoutInflater.from(context)

    fun setData(commentList: List<TeacherData>){
        // notifyDataSetChanged rebinds every visible row, since no per-item change is worked out.
        allList = commentList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {

        val civHead : CircleImageView = itemView.findViewById(R.id.civ_head)
        val tvName  : TextView = itemView.findViewById(R.id.tv_name)
        val tvContent : TextView = itemView.findViewById(R.id.tv_content)
        val tvTime    : TextView = itemView.findViewById(R.id.tv_time)
        var tagFlowLayout: TagFlowLayout? = itemView.findViewById(R.id.tag_flowlayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        var view : View = layoutInflater!!.inflate(R.layout.item_studentevaluation_layout,null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return allList!!.size

    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // The image path is joined to ComParams.URL_BASE by plain string concatenation, so
        // user_img is read as a path under that base.
        Glide.with(mContext).load(ComParams.URL_BASE+allList!!.get(position).user_img).into(holder!!.civHead)
        holder.tvName.text = allList!!.get(position).user_name
        holder.tvContent.text = allList!!.get(position).com_con
        // com_time is multiplied by 1000 before stampToDate, e.g. 1500000000 becomes
        // 1500000000000.
        holder.tvTime.text = UtilOfTime.stampToDate(allList!!.get(position).com_time * 1000)

        // A new TagAdapter is built on every bind, so a recycled row does not keep the previous
        // row's labels.
        holder.tagFlowLayout!!.adapter = object : TagAdapter<TeacherData.LableName>(allList!!.get(position).lab_name){
            // Here position is the tag's index within lab_name and shadows the row position of
            // onBindViewHolder.
            override fun getView(parent: FlowLayout, position: Int, labelData: TeacherData.LableName): View {
                var tv = layoutInflater!!.inflate(R.layout.item_teacher_lable_layout, parent, false) as TextView
                tv.text = labelData.lab_name
                return tv
            }
        }
    }

}
