/*
 * Binds video entries to rows that show title, read_num and a Glide-loaded picture, and each row
 * opens SubjectDetailActivity for the entry's id. The constructor arguments are copied into
 * nullable vars, and setData replaces the list and rebinds everything.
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
import com.drabelix.sesame.bean.VedioData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.ui.SubjectDetailActivity
import com.bumptech.glide.Glide

class RecommendVideoAdapter(context: Context, vedioList: List<VedioData>): RecyclerView.Adapter<RecommendVideoAdapter.ViewHolder>() {
    var mContext: Context? = context
    var allList: List<VedioData>? = vedioList

    fun setData(vedioList: List<VedioData>){
        this.allList = vedioList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // Inflating with a null parent discards the layout attributes on the row's root XML, so
        // the layout manager gives the row default params.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_recommendvideo_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list makes this throw NullPointerException instead of reporting zero rows.
        if (allList == null){
            throw NullPointerException()
        }else{
            return allList!!.size
        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder!!.tvTitle.text = allList!!.get(position).title
        // read_num is assigned straight to text, so it is shown exactly as stored, with no
        // formatting.
        holder.tvNum.text = allList!!.get(position).read_num
        Glide.with(mContext).load(ComParams.URL_BASE + allList!!.get(position).pic).into(holder.ivPic)
        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                SubjectDetailActivity.startActivity(mContext!!, allList!!.get(position).id.toString())
            }

        })
    }

    class ViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView){
        val ivPic: ImageView = itemView!!.findViewById(R.id.iv_pic)
        val tvTitle: TextView = itemView!!.findViewById(R.id.tv_title)
        val tvNum: TextView = itemView!!.findViewById(R.id.tv_num)
    }
}
