/*
 * A row view that inflates a label and left and right icons, then styles them from the
 * category_item XML attributes. Only the two-argument constructor inflates and applies attributes.
 * initWidget reads every attribute before recycling the TypedArray, so all reads must come before
 * that call.
 */
package com.drabelix.sesame.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabelix.sesame.R

//分类条目所用的布局

class CategoryItemLayout : LinearLayout {
    /**
     * These stay null when the single-argument constructor is used.
     */
    private var mTextView: TextView? = null
    private var mIv_left: ImageView? = null
    private var mIv_right: ImageView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the layout's children directly, so findViewById can find
        // them.
        inflater.inflate(R.layout.item_category_layout, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.category_item)
        initWidget(typedArray)

    }

    private fun initWidget(typedArray: TypedArray) {
        mTextView = findViewById(R.id.tv_name)
        mTextView!!.text = typedArray.getString(R.styleable.category_item_name)
        // Falls back to R.color.text_sub when nameColor is unset.
        mTextView!!.setTextColor(
            typedArray.getColor(
                R.styleable.category_item_nameColor,
                resources.getColor(R.color.text_sub)
            )
        )
        // The attribute is read as a plain integer and applied as sp, so 16 gives 16sp and an
        // unset value gives 14sp.
        mTextView!!.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            typedArray.getInteger(R.styleable.category_item_nameTextSize, 14).toFloat()
        )
        mIv_left = findViewById(R.id.iv_left)
        // Resource id 0 when unset leaves no image.
        mIv_left!!.setImageResource(typedArray.getResourceId(R.styleable.category_item_leftImage, 0))
        // getDimension returns pixels; when unset, the size is 0, so the icon is 0 by 0.
        val leftSize =
            typedArray.getDimension(R.styleable.category_item_leftImageSize, 0F).toInt()
        var leftParams=RelativeLayout.LayoutParams(leftSize,leftSize)
        mIv_left!!.layoutParams=leftParams
        mIv_right = findViewById(R.id.iv_enter)
        mIv_right!!.setImageResource(
            typedArray.getResourceId(
                R.styleable.category_item_rightImage,
                0
            )
        )
        val rightSize = typedArray.getDimension(R.styleable.category_item_rightImageSize, 0F).toInt()
        var rightParams=RelativeLayout.LayoutParams(rightSize,rightSize)
        // The right icon is pinned to the right edge and centred vertically, while the left icon
        // has no rules.
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        mIv_right!!.layoutParams=rightParams
        // showRight defaults to true; GONE removes the icon from layout entirely.
        if (typedArray.getBoolean(R.styleable.category_item_showRight, true)) mIv_right!!.visibility =
            View.VISIBLE else mIv_right!!.visibility = View.GONE

        typedArray.recycle()//处理完后，调用这个方法回收。
    }

}
