/*
 * Shows picture paths as square thumbnails, appending each path to ComParams.URL_BASE and loading
 * it with Glide. The side length is worked out once at construction from the screen width and
 * applied to each row as it is bound. Taps are passed to an optional OnPicItemClickListener.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.drabelix.sesame.R
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.util.ScreenUtils
import com.bumptech.glide.Glide

class RvAdapter(var mContext: Context, var picList: List<String>): RecyclerView.Adapter<RvAdapter.ViewHolder>() {
    /**
     * Stays null until setOnPicItemClickListener is called, and taps before then are ignored.
     */
    private var onPicItemClickListener: OnPicItemClickListener? = null
    // Square items, three per row
    private var itemWidth = ((ScreenUtils.getWidthJust(mContext) - ScreenUtils.dip2px(70.0)) / 3).toInt()

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return picList.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // For example, if getWidthJust returns 1080 and dip2px(70.0) returns 210, itemWidth is
        // (1080 − 210) / 3 = 290, giving a 290 by 290 px cell, and toInt drops any fraction. The
        // params are set on every bind because the row was inflated without a parent and has none
        // of its own.
        var params = LinearLayout.LayoutParams(itemWidth, itemWidth)
        holder!!.itemView.setLayoutParams(params)

        Glide.with(mContext).load(ComParams.URL_BASE + picList[position]).into(holder.ivPic)
        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // The callback takes no arguments, so the listener learns that a picture was
                // tapped but not which position.
                if (onPicItemClickListener != null){
                    onPicItemClickListener?.onPicItemClick()
                }
            }

        })
    }

    class ViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView){
        val ivPic: ImageView = itemView!!.findViewById(R.id.iv_pic)
    }

    interface OnPicItemClickListener{
        fun onPicItemClick()
    }

    public fun setOnPicItemClickListener(onPicItemClickListener: OnPicItemClickListener){
        this.onPicItemClickListener = onPicItemClickListener
    }
}
