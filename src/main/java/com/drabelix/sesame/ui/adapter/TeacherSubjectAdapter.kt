/*
 * RecyclerView adapter that shows a list of teachers as swipeable rows. Each row has an avatar,
 * name, subject, a rating with coloured digits, teaching years, tutoring count and label chips.
 * The list arrives through the constructor or setData. onCreateViewHolder inflates a row and
 * ViewHolder looks up its views once. onBindViewHolder fills the row, picks swipe and sign
 * visibility from the type, and wires row, chat and cancel taps. It then hands the row to the
 * swipe item manager.
 */
package com.drabelix.sesame.ui.adapter

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.TeacherData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.ui.TeacherDetailActivity
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.widget.CircleImageView
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

class TeacherSubjectAdapter(context: Context, type: Int, teacherList: List<TeacherData>) : RecyclerSwipeAdapter<TeacherSubjectAdapter.ViewHolder>() {
    var mContext: Context? = null
    var layoutInflater: LayoutInflater? = null
    var allList: List<TeacherData>? = null
    /**
     * Row mode read on every bind: 0 disables swipe and hides the sign area, 1 enables swipe with
     * the sign hidden, and 2 disables swipe and shows the sign area. Any other value leaves
     * whatever state a recycled row already had.
     */
    var mType: Int? = null
    private var onCancleClickListener: OnCancleClickListener? = null

    init {
        mContext = context
        mType = type
        allList = teacherList
        layoutInflater = LayoutInflater.from(context)
    }

    /**
     * Keeps the given list reference and redraws every row, so getItemCount and later binds read
     * the new list.
     */
    fun setData(teacherList: List<TeacherData>) {
        this.allList = teacherList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val convertView = layoutInflater!!.inflate(R.layout.item_collect_layout, parent, false)
        val viewHolder = ViewHolder(convertView)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(mContext)
                .load(ComParams.URL_BASE + allList!![position].user_img)
                .into(holder.civHead)
        holder.tvName.text = allList!![position].user_name
        holder.tvSubject.text = allList!![position].sub_name

        // The prefix "评分 " is three characters, so the span from 3 covers exactly the xin text.
        // For xin "4.5" the text is "评分 4.5" and the span runs from 3 to 6.
        val builder = SpannableStringBuilder("评分 " + allList!![position].xin)
        val red = ForegroundColorSpan(mContext!!.resources.getColor(R.color.text_message))
        builder.setSpan(red, 3, 3 + allList!![position].xin.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        holder.tvSore.text = builder
        holder.tvAge.text = allList!![position].tea_age + " • 教龄"
        holder.tvNum.text = allList!![position].com_num + " • 辅导次数"

        // label_name must be non-null here, because the double-bang throws otherwise. An empty
        // list hides the chip row.
        if (allList!![position].label_name!!.size > 0){
            // Recycled holders still hold the chips of the row they showed before. Without this
            // clear, chips would pile up across binds.
            holder.llLableLayout!!.removeAllViews()
            holder.llLableLayout!!.visibility = View.VISIBLE
            allList!![position].label_name!!.forEach { name->
                var view = layoutInflater!!.inflate(R.layout.item_teacher_lable_layout, holder.llLableLayout, false)
                view.findViewById<TextView>(R.id.tv_lable).text = name.lab_name
                holder.llLableLayout!!.addView(view)
            }

        }else{
            holder.llLableLayout!!.visibility = View.GONE
        }

        //删除标志显示
        if (mType != null && mType!! == 0) {
            // The checks use the type on each bind instead of once per holder, because recycled
            // rows can come from any position.
            holder.swipeLayout!!.isSwipeEnabled = false
            holder.rlSignLayout!!.visibility = View.GONE
        } else if (mType != null && mType!! == 1) {
            holder.rlSignLayout!!.visibility = View.GONE
            holder.swipeLayout!!.isSwipeEnabled = true
        } else if (mType != null && mType!! == 2) {
            holder.swipeLayout!!.isSwipeEnabled = false
            holder.rlSignLayout!!.visibility = View.VISIBLE
        }


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the detail screen with the teacher's id as a string and false as the third
                // argument.
                TeacherDetailActivity.startActivity(mContext!!, allList!![position].id.toString(),false)
            }

        })

        holder.tvCancle!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps do nothing until setOnCancleClickListener has been called. The callback
                // receives ans_id, not id.
                if (onCancleClickListener != null){
                    onCancleClickListener!!.onCancle(allList!![position].ans_id.toString())
                }
            }


        })

        holder.tvChat!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Registers the logged-in user with RongIM before the chat opens. The id is the
                // stored user id prefixed with "x", and the avatar URL is ComParams.URL_BASE plus
                // the stored image path.
                RongIM.getInstance().setCurrentUserInfo(UserInfo("x"+ PreferencesUtil.getUserId(),
                        PreferencesUtil.getUserName(), Uri.parse(ComParams.URL_BASE + PreferencesUtil.getUserImage())))
                // The chat target id is ans_id prefixed with "l", and the title is the teacher's
                // user name.
                RongIM.getInstance().startPrivateChat(mContext, "l" + allList!![position].ans_id.toString(), allList!![position].user_name)
            }

        })
        // Closes any swipe that was left open on this recycled row before the item manager records
        // the row for its position.
        holder.swipeLayout!!.close()
        mItemManger.bindView(holder.itemView, position)

    }

    interface OnCancleClickListener {
        fun onCancle(id: String)
    }

    fun setOnCancleClickListener(onCancleClickListener: OnCancleClickListener) {
        this.onCancleClickListener = onCancleClickListener
    }


    override fun getItemCount(): Int {
        return allList!!.size
    }

    /**
     * Every position uses the same SwipeLayout id. The swipe item manager uses it to find each
     * row's layout.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipelayout
    }


    /**
     * Looks up the row's child views once per inflated row, so binds reuse them. rlSignLayout and
     * tvPrice are nullable in case a layout lacks those ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val civHead: CircleImageView = itemView.findViewById(R.id.civ_head)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvSubject: TextView = itemView.findViewById(R.id.tv_subject)
        val tvSore: TextView = itemView.findViewById(R.id.tv_score)
        val tvAge: TextView = itemView.findViewById(R.id.tv_age)
        val tvNum: TextView = itemView.findViewById(R.id.tv_num)

        var rlSignLayout: RelativeLayout? = itemView.findViewById(R.id.rl_sign_layout)
        var tvPrice: TextView? = itemView.findViewById(R.id.tv_price)

        //撤销
        var tvChat: TextView? = null
        var tvCancle: TextView? = null

        init {
            tvChat = itemView.findViewById(R.id.tv_chat)
            tvCancle = itemView.findViewById(R.id.tv_cancle)
        }


        /**
         * Kotlin runs initializers and init blocks in textual order. This null is set first, and
         * the init block below then replaces it with the real view.
         */
        var swipeLayout: SwipeLayout? = null
        var llLableLayout: LinearLayout? = null

        init {
            swipeLayout = itemView.findViewById(R.id.swipelayout)
            llLableLayout = itemView.findViewById(R.id.ll_lable_layout)
        }
    }
}
