/*
 * Lists AskData questions, each row showing the subject in brackets before the title plus a
 * formatted time. Tapping a row opens QuestionDetailActivity for that question. setData replaces
 * allList and triggers a full redraw.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.ui.QuestionDetailActivity
import com.drabelix.sesame.util.UtilOfTime

class SubjectAdapter(val mContext : Context, var allList : List<AskData>) : RecyclerView.Adapter<SubjectAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        val tvContent : TextView = itemView.findViewById(R.id.tv_content)
        val tvTime    : TextView = itemView.findViewById(R.id.tv_time)
    }

    fun setData(askList: List<AskData>){
        allList = askList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_subject_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For sub_name "Math" and order_title "Limits" the row reads "[Math]Limits".
        holder.tvContent.text = "["+allList[position].sub_name+"]"+allList[position].order_title
        // order_time is multiplied by 1000 before stampToDate, the same scaling the other adapters
        // use.
        holder.tvTime.text = UtilOfTime.stampToDate(allList[position].order_time*1000)
        // The listener captures the position from this bind, and a fresh listener replaces it each
        // time the holder is rebound.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The question id is passed as a string, along with the fixed "0" and the empty
                // string.
                QuestionDetailActivity.startActivity(mContext, "0", allList[position].id.toString(),"")
            }
        })
    }

    override fun getItemCount(): Int {
        return allList.size
    }

}
