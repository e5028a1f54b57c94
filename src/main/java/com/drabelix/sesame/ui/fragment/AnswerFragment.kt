/*
 * Builds a two-tab screen with a top bar (title and search icon), a tab strip and a pager holding
 * two order-list fragments. initView runs from onCreateView and fills the view fields. It then
 * builds the title list and the fragment list, and wires both the pager adapter and the tab
 * navigator to those same lists, so tab index and page index match. The indicator is bound to the
 * pager after its navigator is set, and a page listener shows or hides the search icon depending
 * on the selected page.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.ui.SearchActivity
import com.drabelix.sesame.widget.MyViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class AnswerFragment :BaseFragment() {
    /**
     * Set in onCreateView before initView runs. initView dereferences it with !!, so initView must
     * not be called earlier.
     */
    var mView:View?= null
    /**
     * Titles and fragments are parallel lists: index 0 is the first tab and the first page, index
     * 1 the second.
     */
    var titleLists:MutableList<String>?=null
    var fragments:MutableList<BaseFragment>?=null

    var magicIndicator:MagicIndicator?=null
    var myViewPager:MyViewPager?=null
    var tvTitle:TextView?=null
    var ivRight:ImageView?=null
    var fragmentAdapter:FragmentPagerAdapter?=null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null root the inflated view is not attached here; the fragment framework adds the
        // returned view to the container itself.
        mView =inflater.inflate(
                R.layout.fragment_answer_layout,
                null)
        initView()
        return mView
    }

    private fun initView(){
        tvTitle = mView!!.findViewById(R.id.tv_title)
        ivRight = mView!!.findViewById(R.id.iv_right)
        magicIndicator=mView!!.findViewById(R.id.indicator)
        myViewPager = mView!!.findViewById(R.id.viewPager)
        tvTitle!!.text = "答题"
        // The search icon starts hidden and only becomes visible from onPageSelected with position
        // 0.
        ivRight!!.visibility = View.GONE

        ivRight!!.setImageResource(R.drawable.ic_search)
        ivRight!!.setOnClickListener {
            // Relies on mContext from BaseFragment being an Activity; any other Context would
            // throw a ClassCastException on click.
            SearchActivity.startActivity(mContext as Activity)
        }
        titleLists = ArrayList()
        titleLists!!.add("可接单")
        titleLists!!.add("已接单")
        fragments = ArrayList()
        val getOrdersFragment = GetOrdersFragment()
        // Only the first page receives its tab title; the second fragment is added without an
        // argument.
        getOrdersFragment.setArguement(titleLists!![0])
        fragments!!.add(getOrdersFragment)
        val orderReceivedFragment = OrderReceivedFragment()
        fragments!!.add(orderReceivedFragment)
        // The child manager keeps the pages with this fragment, so a new view gets them back.
        fragmentAdapter = object :FragmentPagerAdapter(childFragmentManager){
            override fun getItem(position: Int): Fragment {
                return fragments!![position]
            }

            override fun getItemPosition(`object`: Any): Int {
                // POSITION_NONE makes the pager treat every page as changed whenever the adapter
                // is notified, so it removes and re-adds all pages instead of keeping them in
                // place.
                return PagerAdapter.POSITION_NONE
            }

            override fun getCount(): Int {
                return fragments!!.size
            }
        }
        myViewPager!!.adapter =fragmentAdapter

        val commonNavigator = CommonNavigator(activity)
        // Adjust mode spreads the titles over the strip's full width, so with two titles each
        // takes half.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter(){
            override fun getCount(): Int {
                // Falls back to zero tabs if the list was never built, instead of throwing.
                return titleLists?.size ?: 0
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = resources.getColor(R.color.text_main)
                colorTransitionPagerTitleView.selectedColor =
                    resources.getColor(R.color.text_select)
                colorTransitionPagerTitleView.text = titleLists!![index]
                colorTransitionPagerTitleView.textSize = 14f
                colorTransitionPagerTitleView.setOnClickListener {
                    // Tapping a title moves the pager to the same index, which works because both
                    // adapters read the same parallel lists.
                    myViewPager!!.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.setColors(Color.parseColor("#4F96FA"))
                // MODE_EXACTLY draws the line at the fixed lineWidth set below (10dp) rather than
                // at the title's width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                // A 5dp radius is more than half the 2dp line height, so the line ends come out
                // fully rounded.
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                return linePagerIndicator
            }
        }
        magicIndicator!!.navigator = commonNavigator
        val titleContainer = commonNavigator.titleContainer // must after setNavigator
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.dividerDrawable = resources.getDrawable(R.drawable.line)
        // Done after the navigator is set, so the strip follows the pager's scrolling and
        // selection.
        ViewPagerHelper.bind(magicIndicator, myViewPager)
        myViewPager!!.setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Page 0 shows the search icon and every other page hides it. The starting page
                // gets no call here, so the icon keeps its GONE state until a selection happens.
                if (position == 0){
                    ivRight!!.visibility =View.VISIBLE
                }else{
                    ivRight!!.visibility =View.GONE
                }
            }
        })
    }
}
