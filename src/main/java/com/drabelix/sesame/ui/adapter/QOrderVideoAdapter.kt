/*
 * Shows orders as RecyclerView rows, each with a Glide-loaded picture, a title made of the
 * bracketed sub_name plus title, and a description. setData swaps orderList and rebinds every row.
 * onBindViewHolder picks what the bottom bar shows from order_status and sets up two tap targets.
 * The right part of the bar opens an evaluation screen for the order's id, and the rest of the row
 * opens SubjectDetailActivity for its video_id.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.ui.EvaluationActivity
import com.drabelix.sesame.ui.EvaluationedActivity
import com.drabelix.sesame.ui.SubjectDetailActivity
import com.bumptech.glide.Glide

class QOrderVideoAdapter(val mContext: Context, var orderList: List<OrderData>) : RecyclerView.Adapter<QOrderVideoAdapter.ViewHolder>(){

    /**
     * Replaces the whole list with no diffing, so every visible row is rebound even if only one
     * order changed.
     */
    fun setData(orderList: List<OrderData>){
        this.orderList = orderList
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false keeps the row's root layout params from the XML
        // without adding the view, because RecyclerView attaches it itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_qordervideo_layout, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return orderList.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // The override declares holder nullable, so it is asserted here and a null holder would
        // throw; the picture path is appended to ComParams.URL_BASE.
        Glide.with(mContext).load(ComParams.URL_BASE + orderList[position].pic).into(holder!!.ivPic)

        // For example, sub_name "A" and title "B" give "[A]B".
        holder.tvTitle.text = "[${orderList[position].sub_name}]" + orderList[position].title
        holder.tvContent.text = orderList[position].des

        // Status 3: completed, awaiting evaluation; status 4: completed and evaluated
        if(orderList[position].order_status == 3){
            // Each branch sets every view it relies on because holders are recycled: a holder last
            // bound with status 4 has ivRight hidden, so status 3 must make it visible again.
            holder.llBottomLayout.visibility = View.VISIBLE
            holder.ivLeft.visibility = View.GONE
            holder.tvLeft.text = "订单已完成"
            holder.tvLeft.setTextColor(mContext.resources.getColor(R.color.text_sub))

            holder.ivRight.visibility = View.VISIBLE
            holder.tvRight.visibility = View.VISIBLE

            holder.ivRight.setImageResource(R.drawable.ic_beevaluated)
            holder.tvRight.text = "待评价"
            holder.tvRight.setTextColor(mContext.resources.getColor(R.color.text_mid_sub))
        } else if(orderList[position].order_status == 4){
            holder.llBottomLayout.visibility = View.VISIBLE
            holder.ivLeft.visibility = View.GONE
            holder.tvLeft.text = "订单已完成"
            holder.tvLeft.setTextColor(mContext.resources.getColor(R.color.text_sub))

            holder.ivRight.visibility = View.GONE
            holder.tvRight.visibility = View.VISIBLE

            holder.tvRight.text = "已评价"
            holder.tvRight.setTextColor(mContext.resources.getColor(R.color.text_sub))
        } else{
            // Any other status hides the whole bar; the views inside keep whatever an earlier
            // binding put there, but they are not shown.
            holder.llBottomLayout.visibility = View.GONE
        }

        // A new listener replaces the previous one on each bind, and order_status is checked at
        // click time, so a status other than 3 or 4 makes the tap do nothing.
        holder.llRightLayout.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                if(orderList[position].order_status == 3){
                    EvaluationActivity.startActivity(mContext, true, orderList[position].id.toString())
                } else if(orderList[position].order_status == 4){
                    EvaluationedActivity.startActivity(mContext, true, orderList[position].id.toString())
                }
            }
        })

        // The row itself navigates by video_id, not by the order id used for the evaluation
        // screens.
        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                SubjectDetailActivity.startActivity(mContext, orderList[position].video_id.toString())
            }

        })
    }

    /**
     * Each view is looked up once per inflated row; the fields are non-null, so a layout missing
     * one of these ids fails when the holder is built.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val ivPic: ImageView = itemView.findViewById(R.id.iv_pic)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val ivLeft: ImageView = itemView.findViewById(R.id.iv_left)
        val tvLeft: TextView = itemView.findViewById(R.id.tv_left)
        val ivRight: ImageView = itemView.findViewById(R.id.iv_right)
        val tvRight: TextView = itemView.findViewById(R.id.tv_right)
        var llRightLayout: LinearLayout = itemView.findViewById(R.id.ll_right_layout)
        var llBottomLayout: LinearLayout = itemView.findViewById(R.id.ll_bottom_layout)
    }

}
