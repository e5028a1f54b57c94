/*
 * Lists the asker's OrderData orders. Each order_status from 1 to 7 decides the left and right
 * labels, icons and colours, and what the left area, the right area and the whole row do when
 * tapped. Cancelling an order is not handled here: it is passed to onTextClickListener, which the
 * host must set. Tapping other actions starts one of the detail, refund or evaluation activities
 * with the order id as a string. setData replaces the list read by getItemCount and the bind and
 * click code.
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
import com.drabelix.sesame.ui.AnswerDetailActivity
import com.drabelix.sesame.ui.EvaluationActivity
import com.drabelix.sesame.ui.EvaluationedActivity
import com.drabelix.sesame.ui.OrderDetailActivity
import com.drabelix.sesame.ui.RefundsActivity

class QOrderAnswerAdapter(val mContext: Context, var orderList: List<OrderData>):
        RecyclerView.Adapter<QOrderAnswerAdapter.ViewHolder>() {

    /**
     * When this is null, tapping cancel on a status-1 order does nothing, because of the safe
     * call.
     */
    var onTextClickListener: OnTextClickListener?=null

    fun setData(orderList:  List<OrderData>) {
        this.orderList = orderList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_qorderanswer_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return orderList.size
    }

    /**
     * holder is declared nullable, and the !! throws if RecyclerView ever passes null.
     */
    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // Grade and subject names are joined with no separator.
        holder!!.tvSubject.text = orderList[position].grade_name + orderList[position].sub_name
        holder.tvContent.text = orderList[position].order_title
        // Every branch sets the visibility of ivLeft, ivRight and tvRight explicitly, because
        // holders are recycled. Only status 1 shows ivLeft. A status outside 1 to 7 changes none
        // of these views, so they keep the previous row's state.
        if (orderList[position].order_status == 1) {//已发布未接单
            holder.ivLeft.visibility= View.VISIBLE
            holder.ivLeft.setImageResource(R.drawable.ic_answer)
            holder.tvLeft.text = "选择答者"
            holder.tvLeft.setTextColor(mContext.resources.getColor(R.color.text_mid_sub))
            holder.ivRight.visibility= View.VISIBLE
            holder.tvRight.visibility= View.VISIBLE
            holder.ivRight.setImageResource(R.drawable.ic_cancle_)
            holder.tvRight.text = "取消订单"
            holder.tvRight.setTextColor(mContext.resources.getColor(R.color.text_mid_sub))
        }else if (orderList[position].order_status == 2) {//已接单
            holder.ivLeft.visibility= View.GONE
            holder.tvLeft.text = "订单进行中"
            holder.tvLeft.setTextColor(mContext.resources.getColor(R.color.text_message))
            holder.ivRight.visibility= View.VISIBLE
            holder.tvRight.visibility= View.VISIBLE
            holder.ivRight.setImageResource(R.drawable.ic_appeal)
            holder.tvRight.text = "申诉/退款"
            holder.tvRight.setTextColor(mContext.resources.getColor(R.color.text_mid_sub))
        }else if (orderList[position].order_status == 3) {//已完成待点评
            holder.ivLeft.visibility= View.GONE
            holder.tvLeft.text = "订单已完成"
            holder.tvLeft.setTextColor(mContext.resources.getColor(R.color.text_sub))
            holder.ivRight.visibility= View.VISIBLE
            holder.tvRight.visibility= View.VISIBLE
            holder.ivRight.setImageResource(R.drawable.ic_beevaluated)
            holder.tvRight.text = "待评价"
            holder.tvRight.setTextColor(mContext.resources.getColor(R.color.text_mid_sub))
        }else if (orderList[position].order_status == 4) {//已点评
            holder.ivLeft.visibility= View.GONE
            holder.tvLeft.text = "订单已完成"
            holder.tvLeft.setTextColor(mContext.resources.getColor(R.color.text_sub))
            holder.ivRight.visibility= View.GONE
            holder.tvRight.visibility= View.VISIBLE
            holder.tvRight.text = "已评价"
            holder.tvRight.setTextColor(mContext.resources.getColor(R.color.text_sub))
        }else if (orderList[position].order_status == 5) {//申诉中
            holder.ivLeft.visibility= View.GONE
            holder.tvLeft.text = "订单进行中"
            holder.tvLeft.setTextColor(mContext.resources.getColor(R.color.text_sub))
            holder.ivRight.visibility= View.GONE
            holder.tvRight.visibility= View.VISIBLE
            holder.tvRight.text = "申诉中"
            holder.tvRight.setTextColor(mContext.resources.getColor(R.color.text_sub))
        }else if (orderList[position].order_status == 6) {//已取消
            holder.ivLeft.visibility= View.GONE
            holder.tvLeft.text = "订单已取消"
            holder.tvLeft.setTextColor(mContext.resources.getColor(R.color.text_sub))
            holder.ivRight.visibility= View.GONE
            holder.tvRight.visibility= View.GONE
        }else if (orderList[position].order_status == 7) {//已退款
            holder.ivLeft.visibility= View.GONE
            holder.tvLeft.text = "订单已退款"
            holder.tvLeft.setTextColor(mContext.resources.getColor(R.color.text_sub))
            holder.ivRight.visibility= View.GONE
            holder.tvRight.visibility= View.GONE
        }

        // The left area acts only for status 1, opening the same screen as tapping the row in that
        // state.
        holder.llLeftLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (orderList[position].order_status == 1) {//已发布未接单(选择答者)
                    AnswerDetailActivity.startActivity(mContext, orderList[position].id.toString())
                }
            }
        })
        // order_status is read again when the tap happens, using the position captured at bind
        // time. Statuses 5, 6 and 7 have no right-side action.
        holder.llRightLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (orderList[position].order_status == 1) {//已发布未接单（取消订单）
                    // The adapter does not cancel the order itself. It hands the id to the host
                    // through the listener.
                    onTextClickListener?.onCancleClick(orderList[position].id.toString())
                }else if (orderList[position].order_status == 2) {//已接单（申诉/退款）
                    RefundsActivity.startActivity(mContext, orderList[position].id.toString())

                }else if (orderList[position].order_status == 3) {//已完成待点评(待点评)
                    // Statuses 3 and 4 both pass false and the order id. They differ only in the
                    // target activity.
                    EvaluationActivity.startActivity(mContext, false, orderList[position].id.toString())

                }else if (orderList[position].order_status == 4) {//已点评(已点评)
                    EvaluationedActivity.startActivity(mContext, false, orderList[position].id.toString())
                }
            }
        })
        // Maps status to the third OrderDetailActivity argument: 6 gives "1", 7 gives "2", and
        // statuses 2 to 5 give "0". Status 1 goes to AnswerDetailActivity instead.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (orderList[position].order_status == 1) {//已发布未接单(选择答者)
                    AnswerDetailActivity.startActivity(mContext, orderList[position].id.toString())
                }else if (orderList[position].order_status == 6) {//订单取消
                    OrderDetailActivity.startActivity(mContext, orderList[position].id.toString(), "1")
                }else if (orderList[position].order_status == 7) {//订单退款
                    OrderDetailActivity.startActivity(mContext, orderList[position].id.toString(), "2")
                }else {
                    OrderDetailActivity.startActivity(mContext, orderList[position].id.toString(), "0")
                }
            }
        })
    }

    /**
     * Looks up every child view once per inflated row, so binding only reassigns text, images,
     * colours and visibility.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvSubject: TextView =itemView.findViewById(R.id.tv_subject)//科目
        val tvContent: TextView =itemView.findViewById(R.id.tv_content)//订单内容
        val ivLeft:ImageView=itemView.findViewById(R.id.iv_left)//左icon
        val tvLeft: TextView =itemView.findViewById(R.id.tv_left)//左边
        val ivRight:ImageView=itemView.findViewById(R.id.iv_right)//右icon
        val tvRight: TextView =itemView.findViewById(R.id.tv_right)//右边
        /**
         * The two tappable containers that wrap the left and right icon and text pairs.
         */
        var llLeftLayout:LinearLayout=itemView.findViewById(R.id.ll_left_layout)
        var llRightLayout:LinearLayout=itemView.findViewById(R.id.ll_right_layout)
    }

    /**
     * Implemented by the host to cancel an order. It receives the order id as a string.
     */
    interface OnTextClickListener {
        fun onCancleClick(oid: String)
    }
}
