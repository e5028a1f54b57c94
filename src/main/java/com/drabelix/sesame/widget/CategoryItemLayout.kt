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
    private var mTextView: TextView? = null
    private var mIv_left: ImageView? = null
    private var mIv_riht: ImageView? = null

    /**
     * This constructor inflates nothing and never calls initWidget, so every view field stays
     * null.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.item_category_layout, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.category_item)
        initWidget(typedArray)

    }

    private fun initWidget(typedArray: TypedArray) {
        mTextView = findViewById(R.id.tv_name)
        mTextView!!.text = typedArray.getString(R.styleable.category_item_name)
        mTextView!!.setTextColor(
            typedArray.getColor(
                R.styleable.category_item_nameColor,
                resources.getColor(R.color.text_sub)
            )
        )
        // Size is read as a plain integer and applied in sp, 14 when unset.
        mTextView!!.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            typedArray.getInteger(R.styleable.category_item_nameTextSize, 14).toFloat()
        )
        mIv_left = findViewById(R.id.iv_left)
        mIv_left!!.setImageResource(typedArray.getResourceId(R.styleable.category_item_leftImage, 0))
        // Dimension in pixels, truncated to Int; left unset it is 0, so the icon takes no space.
        val leftSize =
            typedArray.getDimension(R.styleable.category_item_leftImageSize, 0F).toInt()
        var params=RelativeLayout.LayoutParams(leftSize,leftSize)
        mIv_left!!.layoutParams=params
        mIv_riht = findViewById(R.id.iv_enter)
        mIv_riht!!.setImageResource(
            typedArray.getResourceId(
                R.styleable.category_item_rightImage,
                0
            )
        )
        val riSize = typedArray.getDimension(R.styleable.category_item_rightImageSize, 0F).toInt()
        var params1=RelativeLayout.LayoutParams(riSize,riSize)
        // These rules keep the right icon at the parent's right edge, centred vertically.
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params1.addRule(RelativeLayout.CENTER_VERTICAL)
        mIv_riht!!.layoutParams=params1
        // Shown unless showRight is set to false; GONE also frees its space.
        if (typedArray.getBoolean(R.styleable.category_item_showRight, true)) mIv_riht!!.visibility =
            View.VISIBLE else mIv_riht!!.visibility = View.GONE

        // Must come after the last read from typedArray.
        typedArray.recycle()//处理完后，调用这个方法回收。
    }

}
