/*
 * Shows search history strings in a RecyclerView, and a click on a row sends that row's search
 * text to the HistoryListener. setData replaces the whole list and redraws every row.
 * mHistoryListener is lateinit, so it must be assigned before the first click, or reading it
 * throws.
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

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    val mContext: Context
    var historyList: List<AskData>

    lateinit var mHistoryListener: HistoryListener

    constructor(mContext: Context, historyList: List<AskData>) : super() {
        this.mContext = mContext
        this.historyList = historyList
    }

    fun setData(historyList: List<AskData>) {
        this.historyList = historyList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_history_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return historyList.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder!!.tvHistory.text = historyList[position].search
        // The click reads historyList at the position bound here, so it reports whatever entry is
        // at that index when the row is clicked.
        holder.itemView.setOnClickListener({
            if (mHistoryListener != null) {
                mHistoryListener.onItemClick(historyList[position].search)
            }
        })
    }

    class ViewHolder : RecyclerView.ViewHolder {
        val tvHistory: TextView

        constructor(itemView: View?) : super(itemView) {
            // Each row view is searched for tv_history only once, when the holder is created.
            tvHistory = itemView!!.findViewById(R.id.tv_history)
        }
    }

    interface HistoryListener {
        fun onItemClick(history: String)
    }
}
