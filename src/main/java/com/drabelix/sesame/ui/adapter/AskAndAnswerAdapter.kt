/*
 * Renders AskData question rows with a bracketed grade-and-subject prefix on the title, a picture
 * loaded from the server base URL, and a status badge. The badge follows the combination of buy,
 * an Int, and answer, a String. A row click sends the raw answer value, the id as a string and the
 * title to the OnItemClickListener. setData replaces the list and refreshes all rows.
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
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.params.ComParams
import com.bumptech.glide.Glide

class AskAndAnswerAdapter(context: Context, askList: List<AskData>):
    RecyclerView.Adapter<AskAndAnswerAdapter.ViewHolder>() {
    var mContext: Context? = context
    /**
     * This is nullable but is only ever assigned from non-null arguments, which is what the !!
     * reads below depend on.
     */
    var allList: List<AskData>? = askList
    private lateinit var onItemClickListener: OnItemClickListener

    fun setData(askList: List<AskData>) {
        allList = askList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // Inflating with the parent and false gives the view RecyclerView layout params without
        // attaching it; RecyclerView adds it later.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_askanswer_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return allList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // No separator goes between grade and subject; grade_name "G", sub_name "S" and title "T"
        // give "[GS]T".
        holder!!.tvTitle.text = "[" + allList!![position].grade_name + allList!![position].sub_name + "]" + allList!![position].title
        Glide.with(mContext).load(ComParams.URL_BASE + allList!![position].pic).into(holder.ivPic)

        // Status badge: bought and answered, answered only, or hidden
        if ((allList!![position].buy == 1) && (allList!![position].answer == "1")) {
            holder.ivStatus.visibility = View.VISIBLE
            holder.ivStatus.setImageResource(R.drawable.ic_buyed)
            holder.ivStatus.visibility = View.VISIBLE
        }
        else if ((allList!![position].answer == "1")) {
            // With answer "1", buy 2 shows ic_answered, and any other buy value besides 1 hides
            // the badge.
            if (allList!![position].buy == 2) {
                holder.ivStatus.visibility = View.VISIBLE
                holder.ivStatus.setImageResource(R.drawable.ic_answered)
            }
            else {
                holder.ivStatus.visibility = View.GONE
            }
        }
        else {
            // Every branch sets visibility, so a recycled row never keeps a badge from its
            // previous item.
            holder.ivStatus.visibility = View.GONE
        }

        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (onItemClickListener != null) {
                    // The answer string is forwarded unchanged as the listener's type argument,
                    // and the id is converted with toString.
                    onItemClickListener.onItemClick(allList!![position].answer,
                        allList!![position].id.toString(), allList!![position].title)
                }
            }
        })
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    class ViewHolder: RecyclerView.ViewHolder{

        val ivPic: ImageView
        val tvTitle: TextView
        var ivStatus: ImageView

        constructor(itemView: View?) : super(itemView) {
            // The explicit casts throw ClassCastException if the layout's views with these ids are
            // not ImageView or TextView.
            ivPic = itemView!!.findViewById(R.id.iv_pic) as ImageView
            tvTitle = itemView!!.findViewById(R.id.tv_title) as TextView
            ivStatus = itemView!!.findViewById(R.id.iv_status) as ImageView
        }
    }

    interface OnItemClickListener {
        fun onItemClick(type: String, qid: String, title: String)
    }
}
