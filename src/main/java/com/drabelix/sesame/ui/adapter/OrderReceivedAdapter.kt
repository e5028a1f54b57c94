/*
 * Shows each AnswerData entry as an order row for the answering side, and opens a RongIM private
 * chat with the order's asker when a row is tapped. setData swaps the whole list, which
 * getItemCount and onBindViewHolder both read. The type field picks the apply label, how the time
 * is shown and whether the clock icon appears. The status field picks the communication label.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.AnswerData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.UtilOfTime

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

class OrderReceivedAdapter(val mContext: Context, var allList: List<AnswerData>):
        RecyclerView.Adapter<OrderReceivedAdapter.ViewHolder>() {

    /**
     * Replaces the list reference rather than copying it. The full notify makes RecyclerView
     * re-query the count and rebind every visible row.
     */
    fun setData(answerList: List<AnswerData>) {
        allList= answerList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_orderreceived_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return allList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvContent.text="["+allList[position].sub_name+"]"+allList[position].order_title//订单内容
        // Types other than 1, 2 and 3 leave tvApply, tvTime and ivClock as a recycled holder last
        // set them.
        if (allList[position].type==1) {//报名
            holder.tvApply.text="已报名"
            // ans_time is treated as seconds and scaled to milliseconds for stampToDate.
            val orderTime= UtilOfTime.stampToDate(allList[position].ans_time.toLong()*1000)
            Log.d("cj","ordertime====>>>>$orderTime")
            // Drops the first five characters of the formatted date. A result shorter than five
            // characters throws.
            holder.tvTime.text = orderTime.substring(5,orderTime.length)
            holder.ivClock.visibility= View.GONE
        }else if (allList[position].type==2) {//已接单
            holder.tvApply.text="已接单"
            // Milliseconds left until end_time, which is read as seconds. For example, an end two
            // days ahead gives about 172800000, which getDayByLong turns into the day count. A
            // past end gives a negative value.
            val day: Long =(allList[position].end_time.toLong()*1000- System.currentTimeMillis()).toLong()
            holder.tvTime.text= "剩余"+UtilOfTime.getDayByLong(day)+"天"
            holder.ivClock.visibility= View.VISIBLE
        }else if (allList[position].type==3) {//报名失败
            holder.tvApply.text="报名失败"
            val orderTime= UtilOfTime.stampToDate(allList[position].ans_time.toLong()*1000)
            holder.tvTime.text = orderTime.substring(5,orderTime.length)
            Log.d("cj","ordertime====>>>>$orderTime")
            holder.ivClock.visibility= View.GONE
        }
        // Any status other than 1 shows as communicated.
        if (allList[position].status==1) {//未沟通
            holder.tvCommunication.text="未沟通"
        }else {
            holder.tvCommunication.text="已沟通"
        }
        holder.tvPrice.text="￥"+allList[position].tea_price
        // The listener captures the position from this bind. A later rebind installs a new
        // listener.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sets the current RongIM user, with an "l"-prefixed id, before each chat. The
                // peer id uses an "x" prefix on ask_id.
                RongIM.getInstance().setCurrentUserInfo(UserInfo("l"+PreferencesUtil.userId, PreferencesUtil.userName,
                        Uri.parse(ComParams.URL_BASE+PreferencesUtil.userImage)))
                RongIM.getInstance().startPrivateChat(mContext,
                        "x"+allList[position].ask_id, allList[position].user_name)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView=itemView.findViewById(R.id.tv_content)
        val tvTime: TextView=itemView.findViewById(R.id.tv_time)
        var tvApply: TextView=itemView.findViewById(R.id.tv_apply)
        var tvCommunication: TextView=itemView.findViewById(R.id.tv_communication)
        var tvPrice: TextView=itemView.findViewById(R.id.tv_price)
        var ivClock:ImageView=itemView.findViewById(R.id.iv_clock)
    }
}
