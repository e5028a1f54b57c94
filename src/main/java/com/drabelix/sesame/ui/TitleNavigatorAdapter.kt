/*
 * Supplies the tab titles and the underline indicator for OrderRecordActivity's CommonNavigator.
 * It keeps a reference to that activity, reads titleLists for both the tab count and the tab text,
 * and moves myViewPager when a tab is tapped. Updates in the other direction, from pager to
 * indicator, come from ViewPagerHelper.bind in the activity.
 */
package com.drabelix.sesame.ui

import android.content.Context
import android.graphics.Color
import android.view.View

import com.drabelix.sesame.R

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class TitleNavigatorAdapter(private val activity: OrderRecordActivity) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        // A list not yet built yields zero tabs rather than a crash.
        return if (activity.titleLists == null) 0 else activity.titleLists!!.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        // This view blends from normalColor to selectedColor as the pager scrolls between tabs.
        val simplePagerTitleView = ColorTransitionPagerTitleView(context)
        simplePagerTitleView.normalColor = activity.resources.getColor(R.color.text_main)
        simplePagerTitleView.selectedColor = activity.resources.getColor(R.color.text_select)
        simplePagerTitleView.text = activity.titleLists!![index]
        simplePagerTitleView.textSize = 14f
        simplePagerTitleView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Each listener captures its own index, so tapping the second tab selects page 1;
                // the pager change then reaches the indicator through the bind.
                activity.myViewPager!!.currentItem = index
            }
        })
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(Color.parseColor("#4F96FA"))
        // MODE_EXACTLY draws the line at lineWidth regardless of how wide the title text is.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        // Sizes are given in dp and converted to pixels, so on a density-3 screen the 2dp height
        // becomes 6px.
        indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
        indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
        indicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
        return indicator
    }
}
