/*
 * Shows saved bank cards. Each row has the bank name, a masked card number, a background image
 * loaded by URL and a tag for the default card. Tapping the row's content sends the card's id,
 * name, default flag and full number to onDefault. The delete button sends the id to onDelete.
 * cardNo, maskPrefix and lastFour are fields of the whole adapter and are rewritten on every bind,
 * so they only hold the values of the most recently bound row. The listener is lateinit and must
 * be set before any tap.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.AccountData
import com.drabelix.sesame.params.ComParams
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.daimajia.swipe.SwipeLayout

class CardManagerAdapter(val mContext: Context, var bankList: List<AccountData>) : RecyclerView.Adapter<CardManagerAdapter.ViewHolder>() {
    private lateinit var onItemClickListener: OnItemClickListener
    private var lastFour: String? = null
    private var cardNo: String? = null
    //卡号掩码前缀
    private var maskPrefix: String = ""

    /**
     * 修改数据
     */
    fun setData(bankList: List<AccountData> ){
        this.bankList = bankList
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_cardmanager_layout, null)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {

        return bankList.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        //设置默认
        if (bankList[position].status == 2) {
            holder!!.tvDefault.visibility = View.VISIBLE
        } else {
            holder!!.tvDefault.visibility = View.GONE
        }
        cardNo = bankList[position].bank_num
        maskPrefix = "**** **** **** "
        // Keeps only the last four characters after a fixed mask. For example, bank_num
        // "6222021234567890" becomes "**** **** **** 7890". bank_num must be non-null and at least
        // four characters long, or this line throws.
        lastFour = maskPrefix + cardNo!!.substring(cardNo!!.length - 4, cardNo!!.length)
        holder.tvBankName.setText(bankList[position].bank_name)
        holder.tvBankNum.setText(lastFour)
        //展示出具体的图片
        Glide.with(mContext)
                .load(ComParams.URL_BASE + bankList[position].bank_img)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable?, transition: Transition<in Drawable>?) {
                        holder!!.cardView.setBackground(resource)
                    }
                })
        //点击事件
        holder.rlConetntLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (onItemClickListener != null) {
                    // The default flag is worked out when the tap happens, using the same status-2
                    // rule as the tag.
                    val isDefault = bankList[position].status == 2
                    // The full, unmasked bank_num is passed here, not the masked text shown in the
                    // row.
                    onItemClickListener.onDefault(bankList[position].id.toString(), bankList[position].bank_name, isDefault, bankList[position].bank_num)
                }
            }
        })
        holder.tvDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (onItemClickListener != null) {
                    onItemClickListener.onDelete(bankList[position].id.toString())
                }
            }
        })

    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        val tvBankName: TextView = itemView!!.findViewById<TextView>(R.id.tv_bankname)
        val tvBankNum: TextView = itemView!!.findViewById<TextView>(R.id.tv_banknum)
        var rlConetntLayout: RelativeLayout = itemView!!.findViewById<RelativeLayout>(R.id.rl_content_layout)
        var swipeLayout: SwipeLayout? = itemView!!.findViewById<SwipeLayout>(R.id.swipelayout)
        var tvDelete: TextView = itemView!!.findViewById<TextView>(R.id.tv_delete)
        val cardView: CardView = itemView!!.findViewById<CardView>(R.id.cardView)
        val tvDefault: TextView = itemView!!.findViewById<TextView>(R.id.tv_default)


    }

    interface OnItemClickListener {
        /**
         * 设置默认事件
         */
        fun onDefault(id: String, bankName: String, isDefault: Boolean,bankNo: String)
        /**
         * 删除事件
         */
        fun onDelete(id: String)
    }
}
