/*
 * Shows the user's order records as two swipeable tab pages: one for question-and-answer orders
 * and one for video orders. The fragment set depends on the stored answerer flag. initView fills
 * titleLists and the fragments first, then sets the pager adapter, then attaches a
 * CommonNavigator. That navigator's TitleNavigatorAdapter reads this activity's titleLists and
 * myViewPager fields directly, so those fields must be set before the navigator is built.
 * ViewPagerHelper then keeps the indicator in step with pager scrolling.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.ui.fragment.AOrderAnswerFragment
import com.drabelix.sesame.ui.fragment.AOrderVideoFragment
import com.drabelix.sesame.ui.fragment.QOrderAnswerFragment
import com.drabelix.sesame.ui.fragment.QOrderVideoFragment
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.widget.MyViewPager

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class OrderRecordActivity : BaseActivity() {

    var tvBack: TextView? = null
    var tvTitle: TextView? = null

    var magicIndicator: MagicIndicator? = null
    var fragmentAdapter: FragmentPagerAdapter? = null
    var myViewPager: MyViewPager? = null
    /**
     * Holds the tab pages; entry i here must line up with title i in titleLists.
     */
    var fragments: MutableList<BaseFragment>? = null
    /**
     * Left public because TitleNavigatorAdapter reads it for the tab count and tab text.
     */
    var titleLists: MutableList<String>? = null

    companion object{
        /**
         * Opens the screen with no extras; the page set is chosen from preferences, not from the
         * intent.
         */
        fun startActivity(activity: Activity){
            val intent = Intent(activity, OrderRecordActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orderrecord_layout)

        initView()
    }

    private fun initView() {
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "订单记录"
        magicIndicator = findViewById(R.id.indicator)
        myViewPager = findViewById(R.id.viewPager)

        // Title order must match fragment order below: index 0 is the question-and-answer list and
        // index 1 is the video list.
        titleLists = ArrayList<String>()
        titleLists!!.add("问答订单")
        titleLists!!.add("视频订单")

        tvBack!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })

        // Answerers and askers see different order lists
        fragments = ArrayList<BaseFragment>()
        // A true flag gives the A-prefixed fragments and false gives the Q-prefixed ones; either
        // way there are exactly two pages.
        if (PreferencesUtil.getIsAnswer()){
            fragments!!.add(AOrderAnswerFragment())
            fragments!!.add(AOrderVideoFragment())
        } else {
            fragments!!.add(QOrderAnswerFragment())
            fragments!!.add(QOrderVideoFragment())
        }

        fragmentAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // POSITION_NONE makes the ViewPager drop and re-instantiate every page whenever the
            // adapter reports a data change, instead of keeping pages in place.
            override fun getItemPosition(`object`: Any): Int {
                return POSITION_NONE
            }

            override fun getCount(): Int {
                return fragments!!.size
            }

            // Returns the prebuilt instance from the list; FragmentPagerAdapter only asks for it
            // when the fragment manager has no fragment for that position yet.
            override fun getItem(position: Int): Fragment {
                return fragments!!.get(position)
            }
        }
        myViewPager!!.adapter = fragmentAdapter

        val mCommonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles evenly across the indicator width instead of letting
        // them scroll.
        mCommonNavigator!!.setAdjustMode(true)
        // Its tab count comes from titleLists, which is why the titles are filled earlier in this
        // method.
        val mTitleNavigatorAdapter = TitleNavigatorAdapter(this)
        mCommonNavigator!!.adapter = mTitleNavigatorAdapter
        magicIndicator!!.navigator = mCommonNavigator
        // Pager scrolls and selections now drive the indicator; taps in the other direction are
        // handled by the title views' click listeners.
        ViewPagerHelper.bind(magicIndicator, myViewPager)
    }
}
