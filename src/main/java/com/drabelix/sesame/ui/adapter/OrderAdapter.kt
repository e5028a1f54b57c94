/*
 * Binds a list of OrderData into order rows for a RecyclerView, with type choosing which time and
 * price fields fill each row. setData swaps in a new list and refreshes every row.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.util.UtilOfTime

/**
 * type is read on every bind: 0 selects the tea-price layout and any other value selects the order
 * layout.
 */
class OrderAdapter(val mContext: Context, var allList: List<OrderData>, var type: Int) : RecyclerView.Adapter<OrderAdapter.ViewHolder>() {

    /**
     * notifyDataSetChanged rebinds every row, since no per-item change is tracked.
     */
    fun setData(allList: List<OrderData>) {
        this.allList = allList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): OrderAdapter.ViewHolder {
        val root = LayoutInflater.from(mContext).inflate(R.layout.item_order_layout, null)
        return ViewHolder(root)
    }

    override fun getItemCount(): Int {
        return allList.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        if(type == 0){
            // The stored time is multiplied by 1000 before formatting, so 1600000000 becomes
            // 1600000000000; tvInfo is not set in this branch.
            holder!!.tvTime.text = UtilOfTime.stampToDate(allList[position].ans_time * 1000)
            holder.tvName.text = allList[position].user_name
            // The price shows as the currency sign followed by the value, e.g. "￥12" for 12.
            holder.tvPrice.text = "￥"+allList[position].tea_price
            holder.tvOrderId.text = allList[position].order_num
        }else{
            // Any non-zero type also shows the title and uses order_time and order_price instead.
            holder!!.tvInfo.text = allList[position].title
            holder.tvTime.text = UtilOfTime.stampToDate(allList[position].order_time * 1000)
            holder.tvName.text = allList[position].user_name
            holder.tvPrice.text = "￥"+allList[position].order_price
            holder.tvOrderId.text = allList[position].order_num
        }

    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val tvInfo: TextView = itemView.findViewById(R.id.tv_info)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        val tvOrderId: TextView = itemView.findViewById(R.id.tv_orderid)
    }
}
