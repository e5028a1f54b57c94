/*
 * Shows forum replies as rows, each with the replier's name and the reply text. There is no click
 * handling here, and no method here refreshes the list after construction.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.ForumData

class CommentAdapter(val mContext: Context, var replyList: List<ForumData.Replay>) : RecyclerView.Adapter<CommentAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_replay_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return replyList.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // A colon and a space are added after the name. For example, tea_name "Teacher" and
        // reply_con "Thanks" show as "Teacher: " in one view and "Thanks" in the other.
        holder!!.tvName.text = replyList[position].tea_name + ": "
        holder.tvReply.text = replyList[position].reply_con
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

        val tvReply: TextView = itemView!!.findViewById<TextView>(R.id.tv_reply)
        val tvName: TextView = itemView!!.findViewById<TextView>(R.id.tv_name)

    }

}
