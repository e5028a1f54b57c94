/*
 * Shows order notifications as swipeable rows, each with a formatted time, a fixed text chosen by
 * the item's type code, and an unread dot. setData swaps the list and redraws every row.
 * onBindViewHolder fills a row and wires its tap and delete handlers, which read the list at the
 * position captured when the row was bound. A tap stores that position in selectedPosition, opens
 * a screen picked by the type code, then reports the item id to the listener.
 * setOnItemClickListener must run before any row is tapped, since reading an unset lateinit field
 * throws.
 */
package com.drabelix.sesame.ui.adapter

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.bean.OrderMsgData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.ui.AnswerDetailActivity
import com.drabelix.sesame.ui.OrderRecordActivity
import com.drabelix.sesame.ui.QuestionDetailActivity
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.UtilOfTime
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

class MessageListAdapter(val mContext: Context, var orderList: List<OrderMsgData.Inform>) :
        RecyclerSwipeAdapter<MessageListAdapter.ViewHolder>() {
    // Position of the last clicked row, drawn highlighted; -5 means none
    private var selectedPosition = -5
    /**
     * The list reference is replaced, not copied, and every row is redrawn; getItemCount and the
     * click handlers read whichever list is current.
     */
    fun setData(orderList: List<OrderMsgData.Inform>) {
        this.orderList = orderList
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // The parent is passed only so the root's layout params apply; attachToRoot is false
        // because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_message_layout, parent, false)

        return ViewHolder(view)
    }


    override fun getItemCount(): Int = orderList.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // The stored time is multiplied by 1000 and so treated as seconds: "1500000000" becomes
        // 1500000000000 ms before formatting; a non-numeric time throws NumberFormatException.
        holder!!.tvTime.text = UtilOfTime.stampToDate(orderList[position].time.toLong() * 1000)
        // Codes "1", "2" and "4" each get their own text; any other code falls through to the else
        // text.
        if (orderList[position].type.equals("1")) {
            holder.tvContent.text = "您的提问有了新的作答，立即前往查看"
        } else if (orderList[position].type.equals("2")) {
            holder.tvContent.text = "您的回答已经被采纳，立即前往查看"
        } else if (orderList[position].type.equals("4")) {
            holder.tvContent.text = "您的视频被购买，立即前往查看"
        } else {
            holder.tvContent.text = "有新的提问生成了，立即前往查看"
        }
        // Only status 1 shows the dot, and both branches set visibility because a recycled holder
        // keeps the previous row's state.
        if (orderList[position].status == 1) {
            holder.ivDot.visibility = View.VISIBLE
        } else {
            holder.ivDot.visibility = View.GONE
        }
        // Both colors are set explicitly for the same reason: a reused holder would otherwise keep
        // another row's highlight.
        if (selectedPosition == position) {
            holder.rlContentLayout.setBackgroundColor(mContext.resources.getColor(R.color.bg_sub))
        } else {
            holder.rlContentLayout.setBackgroundColor(mContext.resources.getColor(R.color.bg_main))
        }
        holder.rlContentLayout.setOnClickListener {
            // position here is the value captured at bind time, not read again from the holder.
            selectedPosition = position
            if (orderList[position].type.equals("1")) {
                AnswerDetailActivity.startActivity(mContext, orderList!![position].order_id)
            } else if (orderList[position].type.equals("2")) {
                // For type "2", the current user is registered with RongIM, using an id with an
                // "l" prefix, the stored name and an avatar URL of ComParams.URL_BASE plus the
                // stored image path. A private chat then opens with the order id prefixed by "x".
                RongIM.getInstance().setCurrentUserInfo(UserInfo("l" + PreferencesUtil.userId, PreferencesUtil.userName, Uri.parse(ComParams.URL_BASE + PreferencesUtil.userImage)))
                RongIM.getInstance().startPrivateChat(mContext,"x"+orderList!![position].order_id, "问者")
            } else if (orderList[position].type.equals("4")) {
                // This cast throws ClassCastException if the adapter was built with a context that
                // is not an Activity.
                OrderRecordActivity.startActivity(mContext as Activity)
            } else {
                QuestionDetailActivity.startActivity(mContext, "0", orderList!![position].order_id, "")
            }
            // The listener hears of the tap only after the navigation call above has run.
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(orderList!![position].id.toString())
            }
        }
        holder.llDeleteLayout.setOnClickListener {
            if (null != onItemClickListener) {
                // Only the id is reported; the adapter removes nothing itself, and the list
                // changes only through setData.
                onItemClickListener.onItemDeleteClick(orderList!![position].id.toString())
            }
        }
    }

    /**
     * Child views are looked up once per inflated row, so binding does no further lookups.
     */
    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView!!.findViewById(R.id.tv_title)
        val tvContent: TextView = itemView!!.findViewById(R.id.tv_content)
        val tvTime: TextView = itemView!!.findViewById(R.id.tv_time)
        val ivDot: ImageView = itemView!!.findViewById(R.id.iv_dot)
        val llDeleteLayout: LinearLayout = itemView!!.findViewById(R.id.ll_delete_layout)
        var swipeLayout: SwipeLayout? = itemView!!.findViewById(R.id.swipelayout)
        var rlContentLayout: RelativeLayout = itemView!!.findViewById(R.id.rl_content_layout)
    }

    private lateinit var onItemClickListener: OnItemClickListener

    interface OnItemClickListener {
        fun onItemClick(id: String)
        fun onItemDeleteClick(id: String)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * RecyclerSwipeAdapter uses this id to find the SwipeLayout in a row; every position returns
     * the same id.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int = R.id.swipelayout

}
