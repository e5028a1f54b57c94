/*
 * Shows a swipeable list of answerers in a RecyclerView, one row per AnswerDetailData.Answer,
 * built from the item_collect_layout layout. The constructor and setData supply the list.
 * onBindViewHolder fills each row and chooses its mode from mType and the row's own type. Clicks
 * on the select area go to an OnSelectListener set from outside, and clicks on the row itself open
 * a teacher page or show a toast. Each bind closes the row's SwipeLayout and then registers the
 * row with the base class's mItemManger.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.AnswerDetailData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.ui.TeacherDetailActivity
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.widget.CircleImageView
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter

/**
 * Every field is nullable, but the constructor fills all of them except mOnSelectListener, so the
 * !! reads below only fail if something outside sets a field back to null.
 */
class SelectTeacherAdapter(context: Context, type: Int, teacherList: MutableList<AnswerDetailData.Answer>) : RecyclerSwipeAdapter<SelectTeacherAdapter.ViewHolder>() {

    var mContext: Context? = null
    var allList: MutableList<AnswerDetailData.Answer>? = null   //回答者列表
    var mType: Int? = null
    var mOnSelectListener: OnSelectListener? = null
    var layoutInflater: LayoutInflater? = null

    init {
        mContext = context
        mType = type
        allList = teacherList
        layoutInflater = LayoutInflater.from(mContext)
    }

    /**
     * Replaces the list reference rather than copying it, and rebinds every row, so click handlers
     * pick up the new positions.
     */
    public fun setData(teacherList: MutableList<AnswerDetailData.Answer>) {
        allList = teacherList
        notifyDataSetChanged()
    }

    /**
     * The type argument passes on the row's own type value (1, 2 or 3 in onBindViewHolder), not
     * the adapter's mType.
     */
    interface OnSelectListener {
        fun TeacherSelect(tid: String,price: String, name:String, userid:String, type:Int)
    }

    /**
     * View对象的容器,避免视图重复createView
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val civHead = itemView.findViewById(R.id.civ_head) as CircleImageView    //头像
        val tvName = itemView.findViewById(R.id.tv_name) as TextView  //名字
        val tvSubject = itemView.findViewById(R.id.tv_subject) as TextView  //所擅长科目
        val tvSore = itemView.findViewById(R.id.tv_score) as TextView  //评分
        val tvAge = itemView.findViewById(R.id.tv_age) as TextView  //教龄
        val tvNum = itemView.findViewById(R.id.tv_num) as TextView  //辅导次数
        var rlSignLayout = itemView.findViewById(R.id.rl_sign_layout) as RelativeLayout?  //选择老师
        var tvPrice = itemView.findViewById(R.id.tv_price) as TextView?   //价格
        var tvChat = itemView.findViewById(R.id.tv_chat) as TextView?  //聊一聊
        var llLableLayout = itemView.findViewById(R.id.ll_lable_layout) as LinearLayout? //标签容器
        var tvCancle = itemView.findViewById(R.id.tv_cancle) as TextView?   //取消选择
        var swipeLayout = itemView.findViewById(R.id.swipelayout) as SwipeLayout?
    }

    /**
     * The base swipe adapter uses this id to find the SwipeLayout inside each item view.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipelayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater!!.inflate(R.layout.item_collect_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The avatar URL is the relative user_img appended to ComParams.URL_BASE.
        Glide.with(mContext).load(ComParams.URL_BASE+allList!!.get(position).user_img).into(holder.civHead)
        holder!!.tvName?.setText(allList!!.get(position).user_name)
        holder.tvSubject.setText(allList!!.get(position).sub_name)
        holder.tvSore.setText("评分 " + allList!!.get(position).xin)
        holder.tvAge.setText(allList!!.get(position).tea_age + " 教龄")
        holder.tvNum.setText(allList!!.get(position).xin_num + " 辅导次数")
        // Text is built by concatenation, so an ans_price of "30" shows as "￥30".
        holder.tvPrice!!.setText("￥" + allList!!.get(position).ans_price)
        if (allList!!.get(position).label_name!!.size > 0) {
            // Holders are recycled, so old label chips are cleared first; without this each rebind
            // would add a second set of chips.
            holder.llLableLayout!!.removeAllViews()
            holder.llLableLayout!!.visibility = View.VISIBLE
            for (data in allList!!.get(position).label_name!!) {
                val view = layoutInflater!!.inflate(R.layout.item_teacher_lable_layout, holder.llLableLayout, false)
                (view.findViewById(R.id.tv_lable) as TextView).setText(data.lab_name)
                holder.llLableLayout!!.addView(view)
            }
        } else {
            holder.llLableLayout!!.visibility = View.GONE
        }
        // mType 0 shows a fixed row with no select area, 1 allows swipe with no select area, and 2
        // shows the select area with swipe off. Any other value leaves whatever state the recycled
        // holder last had.
        if (mType != null && mType == 0) {
            holder!!.swipeLayout!!.setSwipeEnabled(false)
            holder!!.rlSignLayout!!.setVisibility(View.GONE)
        } else if (mType != null && mType == 1) {
            holder.rlSignLayout!!.setVisibility(View.GONE)
            holder!!.swipeLayout!!.setSwipeEnabled(true)
        } else if (mType != null && mType == 2) {
            holder!!.swipeLayout!!.setSwipeEnabled(false)
            holder.rlSignLayout!!.setVisibility(View.VISIBLE)
        }
        // As with mType, a row type outside 1 to 3 keeps the recycled button's previous text and
        // colours.
        if(allList!!.get(position).type == 1){
            holder.tvChat!!.setText("聊一聊")
            holder.tvChat!!.setBackgroundResource(R.drawable.bg_btn_submit)
            holder.tvChat!!.setTextColor(mContext!!.resources.getColor(R.color.bg_main))
        }else if(allList!!.get(position).type == 2){
            holder.tvChat!!.setText("已接单")
            holder.tvChat!!.setBackgroundResource(R.drawable.bg_btn_submit)
            holder.tvChat!!.setTextColor(mContext!!.resources.getColor(R.color.bg_main))
        }else if(allList!!.get(position).type == 3){
            holder.tvChat!!.setText("已失败")
            holder.tvChat!!.setBackgroundResource(R.drawable.bg_btn_submit_sub)
            holder.tvChat!!.setTextColor(mContext!!.resources.getColor(R.color.text_sub))
        }

        // The handler captures position at bind time and reads allList when clicked, so the list
        // must not change without a matching notify call.
        holder!!.rlSignLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.TeacherSelect(allList!!.get(position).id.toString(), allList!!.get(position).ans_price,allList!!.get(position).user_name,allList!!.get(position).user_id,allList!!.get(position).type)
                }
            }
        })
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only user_type 2 opens TeacherDetailActivity; every other value shows a toast
                // instead.
                if(allList!!.get(position).user_type == 2){  //是老师
                    TeacherDetailActivity.startActivity(mContext!!, allList!!.get(position).user_id.toString(), false)
                }else{
                    ToastUtils.show(mContext!!, "该答者暂无名师主页")
                }
            }
        })
        holder!!.tvCancle!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

            }
        })
        // Closes the swipe so a recycled holder does not show another row's open state, then hands
        // the view and position to the base class's item manager.
        holder!!.swipeLayout!!.close()
        mItemManger.bindView(holder.itemView, position)
    }

    /**
     * Counts the whole list as it is now, so after setData the count follows the new list.
     */
    override fun getItemCount(): Int {
        return allList!!.size
    }
}
