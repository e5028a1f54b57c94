/*
 * Shows a two-tab download manager screen: a pager holding an in-progress fragment and a finished
 * fragment, with a tab strip above it. initView runs once from onCreate after the layout is set.
 * It finds the views and builds the title list and fragment list in matching order. It then hands
 * the fragments to a FragmentPagerAdapter on the pager. A CommonNavigator draws one colored title
 * per entry of titleLists plus an underline indicator, and ViewPagerHelper links the strip to the
 * pager so swipes and title taps stay in step.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.ui.fragment.DownLoadedFragment
import com.drabelix.sesame.ui.fragment.DownLoadingFragment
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

class DownLoadActivity : BaseActivity() {

    var tvBack : TextView? = null
    var tvTitle : TextView? = null
    var magicIndicator: MagicIndicator? = null
    var myViewPager: MyViewPager? = null
    /**
     * Tab titles, where entry i labels fragments[i], so both lists must be filled in the same
     * order and to the same size (two each here).
     */
    var titleLists: MutableList<String>? = null
    /**
     * Pages served by fragmentAdapter and built once per initView call; position 0 is
     * DownLoadingFragment and position 1 is DownLoadedFragment.
     */
    var fragments: MutableList<BaseFragment>? = null
    var fragmentAdapter: FragmentPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView looks up views by id, so it must run after setContentView; otherwise
        // findViewById returns null and the !! calls throw.
        setContentView(R.layout.activity_download_layout)
        initView()
    }

    private fun initView(){
        this.tvBack = this.findViewById(R.id.tv_back)
        this.tvBack!!.text = "< 返回"
        this.tvBack!!.visibility = View.VISIBLE
        this.tvTitle = this.findViewById(R.id.tv_title)
        this.tvTitle!!.text = "下载管理"
        this.magicIndicator = findViewById(R.id.indicator)
        this.myViewPager = this.findViewById(R.id.viewPager)
        titleLists = ArrayList()
        titleLists!!.add("正在下载")
        titleLists!!.add("已下载")

        tvBack!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        fragments = ArrayList()
        var downLoadingFragment = DownLoadingFragment()
        fragments!!.add(downLoadingFragment)
        var downLoadedFragment = DownLoadedFragment()
        fragments!!.add(downLoadedFragment)

        fragmentAdapter = object:FragmentPagerAdapter(supportFragmentManager){
            override fun getItem(position: Int): Fragment {
                // Returns the same instance on every call instead of creating a new fragment, so
                // the pager reuses the two fragments built in initView.
                return fragments!!.get(position)
            }

            override fun getCount(): Int {
                return fragments!!.size
            }

            //页面在数据刷新时总是重建
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
        myViewPager!!.adapter = fragmentAdapter
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the strip's width instead of letting the
        // strip scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The count comes from titleLists, not fragments; with two titles and two
                // fragments, each title index matches a page index.
                return if (titleLists == null) 0 else titleLists!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = resources.getColor(R.color.text_main)
                colorTransitionPagerTitleView.selectedColor = resources.getColor(R.color.text_select)
                colorTransitionPagerTitleView.text = titleLists!![index]
                colorTransitionPagerTitleView.textSize = 14F
                // Tapping title index switches the pager to the page at the same index; for
                // example, the second title shows DownLoadedFragment.
                colorTransitionPagerTitleView.setOnClickListener { myViewPager!!.currentItem = index }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.setColors(Color.parseColor("#4F96FA"))
                // MODE_EXACTLY draws the underline at the fixed lineWidth (10dp) under each title
                // instead of matching the title's width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                return linePagerIndicator
            }

        }
        magicIndicator!!.setNavigator(commonNavigator)
        // Forwards the pager's scroll and selection callbacks to the indicator, so the underline
        // and title colors follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, myViewPager)
    }

    companion object {
        /**
         * Launches with plain startActivity, so the caller gets no result back.
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, DownLoadActivity::class.java))
        }
    }
}
