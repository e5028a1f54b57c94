/*
 * Shows a list of bank accounts as rows of bank names and reports a tapped row's name and id to a
 * listener. setData replaces the backing list and redraws every row. The listener is lateinit, so
 * setOnItemClickListener has to be called before any row is tapped.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.AccountData

class BankListAdapter(val mContext: Context, var bankList: List<AccountData>) : RecyclerView.Adapter<BankListAdapter.ViewHolder>() {
    private lateinit var onItemClickListener: OnItemClickListener
    /**
     * 修改数据
     */
    fun setData(bankList: List<AccountData> ){
        // The new list is kept by reference, so rows show whatever that list holds the next time
        // they are bound.
        this.bankList = bankList
        // No per-item diff is worked out here, so every visible row is rebound after the swap.
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_bankname_layout, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return bankList.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder!!.tvBankName.setText(bankList[position].bank_name)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (onItemClickListener != null) {
                    // The numeric id is turned into a string, so the listener gets both values as
                    // strings.
                    onItemClickListener.onItemClick(bankList[position].bank_name, bankList[position].id.toString())
                }
            }
        })
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        val tvBankName: TextView = itemView!!.findViewById<TextView>(R.id.tv_bankname)
    }

    interface OnItemClickListener {
        /**
         * 点击事件
         */
        fun onItemClick(bankName: String, bankId : String)

    }

}
