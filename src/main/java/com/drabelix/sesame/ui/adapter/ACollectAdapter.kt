/*
 * Binds a list of CollectData into swipeable RecyclerView rows, each showing a user image, name,
 * order title and formatted time, plus a cancel button. setData swaps the list and refreshes every
 * row. Each bind closes the row's SwipeLayout and registers the row with the inherited
 * mItemManger, so swipe state is tracked by position. A cancel tap passes the item's id as a
 * string to the listener from setOnCancleClickListener, which has to be set before any cancel tap.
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
import com.drabelix.sesame.bean.CollectData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.util.UtilOfTime
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter

class ACollectAdapter(val mContext: Context, var collectList: List<CollectData>):
    RecyclerSwipeAdapter<ACollectAdapter.ViewHolder>(){

    /**
     * This is lateinit, so reading it in the click handler before setOnCancleClickListener runs
     * throws instead of reaching the null check.
     */
    private lateinit var onCancleClickListener: OnCancleClickListener

    fun setData(collectList: List<CollectData>) {
        this.collectList = collectList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_a_collect_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return collectList.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // The URL is ComParams.URL_BASE followed directly by user_img, with no separator added, so
        // user_img is read as a path under that base.
        Glide.with(mContext).load(ComParams.URL_BASE + collectList[position].user_img)
            .into(holder!!.civHead)
        holder.tvName!!.setText(collectList[position].user_name)
        holder.tvContent!!.setText(collectList[position].order_title)
        // The stored time is scaled by 1000 before formatting; for example, 1600000000 is passed
        // on as 1600000000000.
        holder.tvTime!!.setText(UtilOfTime.stampToDate(collectList[position].time * 1000))

        holder.tvCancle!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (onCancleClickListener != null) {
                    onCancleClickListener.onCancle(collectList!![position]!!.id.toString())
                }
            }
        })

        // A recycled holder may still be swiped open from an earlier item, so it is closed before
        // the swipe manager binds it to the new position.
        holder.swipeLayout!!.close()
        mItemManger.bindView(holder.itemView, position)
    }

    /**
     * Every row reports the same id, and the swipe library uses it to find the SwipeLayout inside
     * each item view.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipelayout
    }

    class ViewHolder: RecyclerView.ViewHolder{

        val civHead: ImageView
        val tvName: TextView
        val tvContent: TextView
        val tvTime: TextView
        var tvCancle: TextView? = null
        var swipeLayout: SwipeLayout? = null

        constructor(itemView: View?) : super(itemView) {
            civHead = itemView!!.findViewById(R.id.civ_head)
            tvName = itemView!!.findViewById(R.id.tv_name)
            tvContent = itemView!!.findViewById(R.id.tv_content)
            tvTime = itemView!!.findViewById(R.id.tv_time)
            tvCancle = itemView!!.findViewById(R.id.tv_cancle)
            swipeLayout = itemView.findViewById(R.id.swipelayout)
        }
    }

    fun setOnCancleClickListener(onCancleClickListener: OnCancleClickListener) {
        this.onCancleClickListener = onCancleClickListener
    }

    /**
     * This receives the clicked item's id converted with toString.
     */
    interface OnCancleClickListener {
        fun onCancle(id: String)
    }
}
