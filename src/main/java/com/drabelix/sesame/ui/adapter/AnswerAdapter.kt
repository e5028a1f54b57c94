/*
 * Shows one numbered cell per AnswerCard.Answer, labelled with its 1-based position. Its
 * background drawable depends on whether result equals one fixed literal. A click reports the
 * adapter position to the OnItemClickListener. setData only replaces the list, so the rows on
 * screen change only when the adapter is next notified.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.bean.AnswerCard

class AnswerAdapter(var mContext: Context, var answerList: List<AnswerCard.Answer>):
    RecyclerView.Adapter<AnswerAdapter.ViewHolder>() {

    /**
     * This is lateinit, so a click before setOnItemClickListener throws rather than being skipped
     * by the null check.
     */
    private lateinit var onItemClickListener: OnItemClickListener

    fun setData(answerList: List<AnswerCard.Answer>) {
        this.answerList = answerList
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_answer_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return answerList.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // The label is 1-based, so position 0 shows "1".
        holder!!.tvTopic.text = (position+1).toString()

        // This is an exact string match; any other result, including an empty one, gets
        // option_error.
        if (answerList[position].result == "对") {
            holder.tvTopic.setBackground(mContext.getDrawable(R.drawable.option_checked))
        }
        else{
            holder.tvTopic.setBackground(mContext.getDrawable(R.drawable.option_error))
        }

        // A fresh listener is set on every bind, replacing the one left on a recycled itemView.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (onItemClickListener != null) {
                    onItemClickListener.ItemClick(position)
                }
            }
        })
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun ItemClick(position: Int)
    }

    class ViewHolder: RecyclerView.ViewHolder{

        val tvTopic: TextView

        constructor(itemView: View?) : super(itemView) {
            tvTopic = itemView!!.findViewById(R.id.tv_topic)
        }
    }
}
