/*
 * Shows a list of category names with one selected row. The selected row is marked by a text
 * colour and an icon, and every other row gets the unselected colour and icon. The selection
 * starts at index 0 and changes only through setSelection, which redraws every row. A tap reports
 * the row index to a lateinit listener, which has to be set before any row is tapped.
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

class ClassAdapter(var mContext: Context, var nameList: List<String>) : RecyclerView.Adapter<ClassAdapter.ViewHolder>() {
    private lateinit var onItemClickListener: OnItemClickListener
    /**
     * Index of the highlighted row. It starts at 0, so the first name is highlighted before any
     * setSelection call. A value outside the list's range highlights no row.
     */
    private var selection : Int = 0
    /**
     * 修改数据
     */
    fun setData(nameList: List<String> ){
        this.nameList = nameList
        notifyDataSetChanged()
    }
    /**
     * 修改选择项
     */
    fun setSelection(selected: Int){
        selection = selected
        // Every row is rebound because both the old and the new selected rows must change their
        // look.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view  = LayoutInflater.from(mContext).inflate(R.layout.item_class_layout,null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
       return nameList.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // Both branches set the colour and the icon, so a recycled holder never keeps the look of
        // the row it showed before.
        if(selection == position){
            holder!!.tvClass.setTextColor(mContext.resources.getColor(R.color.text_select))
            holder.iv.setImageResource(R.drawable.ic_class_select)
        }else{
            holder!!.tvClass.setTextColor(mContext.resources.getColor(R.color.text_mid_sub))
            holder.iv.setImageResource(R.drawable.ic_class_unselect)
        }
        // The name is set after the styling and does not depend on the selection.
        holder.tvClass.text = nameList[position]
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (onItemClickListener != null) {
                    // Reports the row index. The highlight moves only when the caller then
                    // calls setSelection.
                    onItemClickListener.onItemClick(position)
                }
            }

        })
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    class ViewHolder(itemView : View?) : RecyclerView.ViewHolder(itemView) {
         val iv: ImageView = itemView!!.findViewById<ImageView>(R.id.iv_pic)
         val tvClass: TextView = itemView!!.findViewById<TextView>(R.id.tv_class)

    }

    interface OnItemClickListener {
        /**
         * 分类点击事件
         */
        fun onItemClick(position: Int)

    }

}
