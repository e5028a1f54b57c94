/*
 * Shows courseware items in a list, where bought items (buy == 1) get a download button and the
 * rest get a price and a checkbox. Ticking or unticking a checkbox adds or removes that item's id
 * in seleceList and passes the list to the registered OnDownLoadListener, while a download tap
 * reports the row position. setOnDownLoadListener has to run before the first tap, because the
 * listener field is lateinit and reading it unset throws.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.VedioData
import com.drabelix.sesame.params.ComParams
import com.bumptech.glide.Glide

class CoursewareAdapter(val mContext: Context, var mAccessory: List<VedioData.Accessory>) :
        RecyclerView.Adapter<CoursewareAdapter.ViewHolder>() {
    /**
     * Holds accessory ids rather than row positions, so a tick stays with its item when rows are
     * recycled while scrolling.
     */
    var seleceList: MutableList<Int>? = mutableListOf()

    /*
    更新数据
     */
    fun setData(accessory: List<VedioData.Accessory>) {
        // Selection restarts empty on every data swap so ids from the old list do not carry over.
        seleceList = mutableListOf()
        this.mAccessory = accessory
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_courseware_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mAccessory.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder!!.tvTitle.text = mAccessory[position].name
        // The image path is appended to ComParams.URL_BASE, so an image value of "a.png" loads
        // URL_BASE + "a.png".
        Glide.with(mContext).load(ComParams.URL_BASE + mAccessory[position].image).into(holder.ivPic)
        holder.tvPrice.text = "￥" + mAccessory[position].price
        // Only buy == 1 counts as bought; any other value shows the checkbox and price row instead
        // of the download button.
        if (mAccessory[position].buy == 1) {//已购买
            holder.cbSelect.visibility = View.GONE
            holder.tvDownload.visibility = View.VISIBLE
            holder.llPriceLayout.visibility = View.GONE
        } else {//未购买
            holder.cbSelect.visibility = View.VISIBLE
            holder.tvDownload.visibility = View.GONE
            holder.llPriceLayout.visibility = View.VISIBLE
        }
        // A reused row shows this item's own selection; the old listener is dropped first so
        // restoring the tick reports nothing. The listener uses the position captured when the
        // row was bound.
        holder.cbSelect.setOnCheckedChangeListener(null)
        holder.cbSelect.isChecked = seleceList!!.contains(mAccessory[position].id)
        holder.cbSelect.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    seleceList!!.add(mAccessory[position].id);
                } else {
                    // On a MutableList<Int>, remove takes the id as an element to delete, not as
                    // an index.
                    seleceList!!.remove(mAccessory[position].id);
                }
                if (onDownLoadListener != null) {
                    // Hands over the adapter's own selection list, not a snapshot, so the receiver
                    // sees every later tick as well.
                    onDownLoadListener.onSelected(seleceList!!)
                }
            }
        })
        holder.tvDownload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onDownLoadListener != null) {
                    // Reports the position, not the id, so the caller has to look the item up in
                    // its own copy of the data.
                    onDownLoadListener.onDownLoad(position)
                }
            }
        })
    }

    private lateinit var onDownLoadListener: OnDownLoadListener

    fun setOnDownLoadListener(onDownLoadListener: OnDownLoadListener) {
        this.onDownLoadListener = onDownLoadListener;
    }

    /**
     * onSelected receives the current selected ids; onDownLoad receives the adapter position of a
     * bought row.
     */
    interface OnDownLoadListener {
        fun onSelected(accidList: List<Int>)

        fun onDownLoad(positon: Int)
    }

    /**
     * Looks up each child view once per inflated row, so binding only assigns values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvDownload: TextView = itemView.findViewById(R.id.tv_download)
        val llPriceLayout: LinearLayout = itemView.findViewById(R.id.ll_price_layout)

        val ivPic: ImageView = itemView.findViewById(R.id.iv_pic)
        val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        val cbSelect: CheckBox = itemView.findViewById(R.id.cb_select)
    }
}
