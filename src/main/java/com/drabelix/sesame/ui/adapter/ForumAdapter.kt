/*
 * Binds ForumData posts into rows that show the author's avatar, name, title, description, time,
 * comment count and a horizontal strip of pictures. Each ViewHolder gives its picture RecyclerView
 * a horizontal layout manager once. onBindViewHolder then builds a new RvAdapter from that row's
 * pic list and attaches it. Tapping the row or any of its pictures opens ForumDetailActivity with
 * the post id as a string. setData replaces the list and redraws all rows.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.ForumData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.ui.ForumDetailActivity
import com.drabelix.sesame.util.UtilOfTime
import com.drabelix.sesame.widget.CircleImageView
import com.bumptech.glide.Glide

class ForumAdapter(context: Context, forumList: List<ForumData>) : RecyclerView.Adapter<ForumAdapter.ViewHolder>() {
    var mContext: Context? = context
    var mForumList: List<ForumData>? = forumList
    /**
     * Holds only the RvAdapter created by the most recent bind; each call to onBindViewHolder
     * overwrites it.
     */
    var rvAdapter: RvAdapter? = null
    fun setData(forumList: List<ForumData>) {
        mForumList = forumList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ForumAdapter.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_forum_layout,null)
        return ViewHolder(view,mContext!!)
    }

    override fun getItemCount(): Int {
        return mForumList!!.size
    }

    override fun onBindViewHolder(holder: ForumAdapter.ViewHolder?, position: Int) {
        // The avatar URL is ComParams.URL_BASE with user_img appended, and Glide loads it into the
        // circular image view.
        Glide.with(mContext).load(ComParams.URL_BASE + mForumList!![position].user_img).into(holder!!.ivHead)
        holder!!.tvName.text = mForumList!![position].tea_name
        holder!!.tvContent.text = mForumList!![position].title
        holder!!.tvDetail.text = mForumList!![position].des
        holder!!.tvTime.text = UtilOfTime.stampToDate(mForumList!![position].time * 1000)
        holder!!.tvComment.text = mForumList!![position].com_num
        // pic is read with !!, so every post must carry a non-null picture list, though the list
        // may be empty.
        rvAdapter = RvAdapter(mContext!!,mForumList!![position].pic!!)
        holder!!.rvPic.adapter = rvAdapter
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                ForumDetailActivity.startActivity(mContext!!,mForumList!![position].id.toString())
            }

        })
        // Picture taps go through RvAdapter's own listener, not the row's click listener, so both
        // paths are wired separately to open the same detail screen.
        rvAdapter!!.setOnPicItemClickListener(object : RvAdapter.OnPicItemClickListener{
            override fun onPicItemClick() {
                ForumDetailActivity.startActivity(mContext!!,mForumList!![position].id.toString())
            }
        })
    }

    class ViewHolder(itemView: View?,mContext: Context) : RecyclerView.ViewHolder(itemView) {
        val ivHead: CircleImageView = itemView!!.findViewById<CircleImageView>(R.id.iv_head)
        val tvName: TextView = itemView!!.findViewById<TextView>(R.id.tv_name)
        val tvContent: TextView = itemView!!.findViewById<TextView>(R.id.tv_content)
        val tvTime: TextView = itemView!!.findViewById<TextView>(R.id.tv_time)
        val tvDetail: TextView = itemView!!.findViewById<TextView>(R.id.tv_detail)
        val tvComment: TextView = itemView!!.findViewById<TextView>(R.id.tv_comment)
        val rvPic: RecyclerView = itemView!!.findViewById<RecyclerView>(R.id.rv_pic)
        /**
         * The layout manager is set here rather than in onBindViewHolder, so it is created once
         * per holder and reused when the holder is recycled.
         */
        init {
            rvPic.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        }
    }
}
