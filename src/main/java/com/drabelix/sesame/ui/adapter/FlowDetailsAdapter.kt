/*
 * Shows a list of FlowDetailData records in a RecyclerView, one row per record with a type label,
 * a signed and colour-coded amount, and a formatted time. The adapter keeps one list reference,
 * which setData replaces before redrawing every row. Each ViewHolder looks up its three TextViews
 * once, so onBindViewHolder only has to fill them.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.FlowDetailData
import com.drabelix.sesame.util.UtilOfTime

class FlowDetailsAdapter(context: Context, flowDetailList: List<FlowDetailData>) : RecyclerView.Adapter<FlowDetailsAdapter.ViewHolder>() {
    var mContext: Context? = context
    /**
     * Read with !! in getItemCount and onBindViewHolder, so it must stay non-null while the
     * RecyclerView uses this adapter.
     */
    var mFlowDetailList: List<FlowDetailData>? = flowDetailList

    /**
     * Swaps in the new list reference as is, then notifyDataSetChanged rebinds every visible row
     * instead of working out which rows changed.
     */
    fun setData(flowDetailList: List<FlowDetailData>) {
        mFlowDetailList = flowDetailList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): FlowDetailsAdapter.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_flowdetails_layout,null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mFlowDetailList!!.size
    }

    override fun onBindViewHolder(holder: FlowDetailsAdapter.ViewHolder?, position: Int) {
        // det_type values 1 through 8 each pick a fixed label; any other value sets nothing, so a
        // recycled row keeps the label of the item it showed before.
        when{
            mFlowDetailList!![position].det_type == 1 -> holder!!.tvType.text = "问答"
            mFlowDetailList!![position].det_type == 2 -> holder!!.tvType.text = "视频"
            mFlowDetailList!![position].det_type == 3 -> holder!!.tvType.text = "返佣"
            mFlowDetailList!![position].det_type == 4 -> holder!!.tvType.text = "退款"
            mFlowDetailList!![position].det_type == 5 -> holder!!.tvType.text = "打赏"
            mFlowDetailList!![position].det_type == 6 -> holder!!.tvType.text = "提现"
            mFlowDetailList!![position].det_type == 7 -> holder!!.tvType.text = "转账"
            mFlowDetailList!![position].det_type == 8 -> holder!!.tvType.text = "解析"
        }

        when{
            // Only det_status 1, 2 and 3 change the amount colour; any other value leaves the
            // colour from the holder's previous binding.
            mFlowDetailList!![position].det_status == 1 -> holder!!.tvMoney.setTextColor(mContext!!.resources.getColor(R.color.text_select))
            mFlowDetailList!![position].det_status == 2 -> holder!!.tvMoney.setTextColor(mContext!!.resources.getColor(R.color.red_main))
            mFlowDetailList!![position].det_status == 3 -> holder!!.tvMoney.setTextColor(mContext!!.resources.getColor(R.color.text_message))
        }
        var s = ""
        // pay_type 1 gives a "+" prefix and every other value gives "-", so pay_type 1 with
        // det_money 20 shows "+20".
        if (mFlowDetailList!![position].pay_type == 1){
            s = "+"
        }else{
            s = "-"
        }
        holder!!.tvMoney.text = s + mFlowDetailList!![position].det_money
        // det_time is multiplied by 1000 before formatting, so a stored 1600000000 reaches
        // stampToDate as 1600000000000.
        holder!!.tvTime.text = UtilOfTime.stampToDate(mFlowDetailList!![position].det_time * 1000)
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        val tvType: TextView = itemView!!.findViewById<TextView>(R.id.tv_type)
        val tvTime: TextView = itemView!!.findViewById<TextView>(R.id.tv_time)
        val tvMoney: TextView = itemView!!.findViewById<TextView>(R.id.tv_money)
    }
}
