/*
 * A ViewPager that adds no behaviour of its own to the base class.
 */
package com.drabelix.sesame.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

class MyViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
