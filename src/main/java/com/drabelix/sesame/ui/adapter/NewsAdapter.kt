/*
 * Shows news items as rows of title, read count and remote picture, and opens the item's detail
 * screen on tap. setData swaps the list and redraws all rows. onBindViewHolder reads the current
 * list by position, both for display and inside the click handler.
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
import com.drabelix.sesame.bean.NewsData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.ui.NewsDetailActivity
import com.bumptech.glide.Glide

class NewsAdapter(context: Context, newList: List<NewsData>) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
    var mContext: Context? = context
    var allLists: List<NewsData>? = newList

    fun setData(allLists: List<NewsData>) {
        this.allLists = allLists
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // With a null parent, the root's layout attributes from the XML are dropped, since there
        // is no parent to build layout params from.
        var view = LayoutInflater.from(mContext).inflate(R.layout.item_news_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The constructor and setData both supply a non-null list, so this throws only if null is
        // assigned to allLists directly.
        return allLists!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder!!.tvNews.text = allLists!![position].title
        // Read count 25 shows as "25" followed by the fixed suffix.
        holder!!.tvRead.text = allLists!![position].read_num.toString() + "人已阅读"
        // The picture URL is ComParams.URL_BASE followed by the item's pic path; Glide replaces
        // any earlier load into the same ImageView, so recycled rows show no stale image.
        Glide.with(mContext).load(ComParams.URL_BASE + allLists!![position].pic).into(holder!!.ivPic)
        holder.itemView.setOnClickListener {
            // The detail screen receives the item id converted to a string.
            NewsDetailActivity.startActivity(mContext!!, allLists!![position].id.toString())
        }
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        val ivPic: ImageView = itemView!!.findViewById(R.id.iv_pic)
        val tvNews: TextView = itemView!!.findViewById(R.id.tv_news)
        val tvRead: TextView = itemView!!.findViewById(R.id.tv_read)
    }
}
