/*
 * Shows TeacherData entries with an avatar, name, subject, content text and a number, and opens
 * TeacherDetailActivity for the tapped teacher. onCreateViewHolder builds rows from
 * item_teacher_dynamics_layout, ViewHolder holds their views, and onBindViewHolder fills them from
 * mTeacherList at each position. setData replaces the list and redraws every row. mContext serves
 * both Glide and the start of the detail screen.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.TeacherData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.ui.TeacherDetailActivity
import com.drabelix.sesame.widget.CircleImageView
import com.bumptech.glide.Glide

class TeacherDynamicsAdapter(context: Context, teacherlist : List<TeacherData>) : RecyclerView.Adapter<TeacherDynamicsAdapter.ViewHolder>() {

    var mContext      : Context? = context
    /**
     * Declared nullable, but getItemCount and onBindViewHolder dereference it with !!, so it must
     * stay non-null while the adapter is attached.
     */
    var mTeacherList  : List<TeacherData>? = teacherlist

    fun setData(teacherlist: List<TeacherData>){
        mTeacherList = teacherlist
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        val civHead   : CircleImageView = itemView.findViewById(R.id.civ_head)
        val tvName    : TextView = itemView.findViewById(R.id.tv_name)
        val tvSubject : TextView = itemView.findViewById(R.id.tv_subject)
        val ivPeople : ImageView = itemView.findViewById(R.id.iv_people)
        val tvContent : TextView = itemView.findViewById(R.id.tv_content)
        val tvNum     : TextView = itemView.findViewById(R.id.tv_num)
        val tvJoin    : TextView = itemView.findViewById(R.id.tv_join)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_dynamics_layout,null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mTeacherList!!.size

    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {

        // The avatar URL is ComParams.URL_BASE with user_img appended directly.
        Glide.with(mContext).load(ComParams.URL_BASE +mTeacherList!!.get(position).user_img).into(holder!!.civHead)

        holder.tvName.text = mTeacherList!!.get(position).user_name
        holder.tvContent.text = mTeacherList!!.get(position).content
        // number goes straight into the TextView's text, so it is shown as given, with no
        // formatting.
        holder.tvNum.text = mTeacherList!!.get(position).number
        holder.tvSubject.text = mTeacherList!!.get(position).sub_name
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The listener captures this bind's position and passes that teacher's id as a
                // string, together with the flag false.
                TeacherDetailActivity.startActivity(mContext!!,mTeacherList!!.get(position).id.toString(),false)
            }
        })
    }

}
