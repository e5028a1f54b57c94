/*
 * Supplies rows for a ListView of lettered choices, each row pairing a CheckedTextView letter
 * badge with its option text from optionList. The isAnswer flag picks one of two modes. In
 * selection mode, rows are enabled and the badge style follows the ListView's own checked state
 * through updateBackground. In answer mode, rows are disabled and the badge letter is compared
 * with the right and chosen letters of an AnswerCard.Answer.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import android.widget.ListView
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.bean.AnswerCard

class OptionAdapter: BaseAdapter {

    var mContext: Context? = null
    var layoutInflater: LayoutInflater? = null
    var optionList: List<String>? = null
    var isAnswer = false
    var lvOption: ListView? = null
    var answer: AnswerCard.Answer? = null

    constructor (conetxt: Context, optionList: List<String>, lvOption: ListView, isAnswer: Boolean, answer: AnswerCard.Answer) {
        this.mContext = conetxt
        this.optionList = optionList
        this.isAnswer = isAnswer
        this.answer = answer
        this.lvOption = lvOption
        layoutInflater = LayoutInflater.from(mContext)
    }

    /**
     * This constructor leaves answer null, so it suits isAnswer false only, because the answer
     * branch of getView dereferences answer with !!.
     */
    constructor (conetxt: Context, optionList: List<String>, lvOption: ListView,isAnswer: Boolean) {
        this.mContext = conetxt
        this.optionList = optionList
        this.isAnswer = isAnswer
        this.lvOption = lvOption
        layoutInflater = LayoutInflater.from(mContext)
    }

    class ViewHolder {
        var ctvNmae: CheckedTextView? = null
        var tvOption: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var holder: ViewHolder
        val myView: View

        // New rows are inflated once and tagged with a holder; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = ViewHolder()
            myView = layoutInflater!!.inflate(R.layout.item_option_layout, parent, false)
            myView.tag = holder
        } else {
            myView = convertView
            holder = convertView.tag as ViewHolder
        }
        holder.ctvNmae = myView.findViewById(R.id.ctv_name) as CheckedTextView?
        holder.tvOption = myView.findViewById(R.id.tv_option) as TextView?
        when (position) {
            0 -> { holder.ctvNmae!!.setText("A") }
            1 -> { holder.ctvNmae!!.setText("B") }
            2 -> { holder.ctvNmae!!.setText("C") }
            3 -> { holder.ctvNmae!!.setText("D") }
            4 -> { holder.ctvNmae!!.setText("E") }
            5 -> { holder.ctvNmae!!.setText("F") }
            6 -> { holder.ctvNmae!!.setText("G") }
            7 -> { holder.ctvNmae!!.setText("H") }
        }
        holder.tvOption!!.setText(optionList!![position])

        // The comparisons below use the badge letter set above. For example, on a wrong result
        // with right "C" and choose "A", row 2 gets option_checked, row 0 gets option_error and
        // every other row gets option_normal.
        if (isAnswer) {
            holder.ctvNmae!!.isChecked = false
            // With this result value, only the right letter is highlighted; if result matches
            // neither literal, answer mode applies no styling at all.
            if(answer!!.result == "对") {
                if(holder.ctvNmae!!.text.toString() == answer!!.right) {
                    holder.ctvNmae!!.setTextColor(mContext!!.resources.getColor(R.color.bg_main))
                    holder.ctvNmae!!.setBackgroundResource(R.drawable.option_checked)
                }else{
                    holder.ctvNmae!!.setTextColor(mContext!!.resources.getColor(R.color.text_mid_sub))
                    holder.ctvNmae!!.setBackgroundResource(R.drawable.option_normal)
                }
            }else
                if (answer!!.result == "错") {
                    if(holder.ctvNmae!!.text.toString() == answer!!.right){
                        holder.ctvNmae!!.setTextColor(mContext!!.resources.getColor(R.color.bg_main))
                        holder.ctvNmae!!.setBackgroundResource(R.drawable.option_checked)
                    }else if(holder.ctvNmae!!.text.toString() == answer!!.choose){
                        holder.ctvNmae!!.setTextColor(mContext!!.resources.getColor(R.color.bg_main))
                        holder.ctvNmae!!.setBackgroundResource(R.drawable.option_error)
                    }else {
                        holder.ctvNmae!!.setTextColor(mContext!!.resources.getColor(R.color.text_mid_sub))
                        holder.ctvNmae!!.setBackgroundResource(R.drawable.option_normal)
                    }
                }
        }else{
            updateBackground(position, holder.ctvNmae!!)
        }


        return myView
    }

    override fun getCount(): Int {
        return optionList!!.size
    }

    override fun getItem(position: Int): Any {
        return optionList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Disabling every row in answer mode stops taps from changing the ListView's checked state.
     */
    override fun isEnabled(position: Int): Boolean {
        return !isAnswer
    }

    /**
     * Styling reads the ListView's checked state at bind time, so a change in selection shows only
     * once the row is bound again.
     */
    fun updateBackground(position: Int, ctvNmae: CheckedTextView) {
        var bgResId: Int
        if (lvOption!!.isItemChecked(position)) {
            bgResId = R.drawable.option_checked
            ctvNmae.setTextColor(mContext!!.resources.getColor(R.color.bg_main))
        } else {
            bgResId = R.drawable.option_normal
            ctvNmae.setTextColor(mContext!!.resources.getColor(R.color.text_mid_sub))
        }
        ctvNmae.setBackgroundResource(bgResId)
    }

}
