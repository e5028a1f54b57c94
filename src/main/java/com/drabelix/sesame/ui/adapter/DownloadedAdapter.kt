/*
 * Lists downloaded files by name, and tapping a row's open button starts PdfViewActivity with that
 * task's file name and path. setData swaps in a new list and redraws every row. The context passed
 * in must be an Activity, because the click handler casts it to one.
 */
package com.drabelix.sesame.ui.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.download.TaskInfo
import com.drabelix.sesame.ui.PdfViewActivity

class DownloadedAdapter(context: Context, taskInfoList: List<TaskInfo>) : RecyclerView.Adapter<DownloadedAdapter.ViewHolder>() {

    var mContext: Context? = null
    var allList: List<TaskInfo>? = null

    init {
        mContext = context;
        allList = taskInfoList;
    }

    fun setData(taskInfoList: List<TaskInfo>) {
        this.allList = taskInfoList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_downloaded_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // allList is assigned in init, so it is non-null for the adapter's whole life unless it is
        // set to null later.
        return allList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = allList!![position].fileName
        Log.d("cj", "fileName====>>>" + allList!![position].fileName)
        // Always blanked, so a recycled row never keeps text from an earlier item.
        holder.tvTime.text = ""
        holder.tvOpen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PdfViewActivity.startActivity(mContext as Activity,
                        allList!![position].fileName, allList!![position].filePath)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val tvOpen: TextView = itemView.findViewById(R.id.tv_open)
    }
}
