/*
 * Open FragmentActivity base that registers each instance with the AppManager singleton before
 * super.onCreate and passes it to AppManager.finishActivity after super.onDestroy, making the
 * status bar translucent on KitKat and later.
 */
package com.drabelix.sesame.base

import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.WindowManager
import com.drabelix.sesame.util.AppManager

open class BaseFragmentActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        AppManager.getAppManager().addActivity(this);
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getAppManager().finishActivity(this);
    }
}
