/*
 * Provides an open activity base that implements ViewController. Loading, error and empty views
 * are handed to the UIManager singleton with this activity as the host, and the show methods
 * return the View that UIManager gives back. Content views are shown or hidden by toggling the
 * visibility of the activity's own view array. On KitKat and later the status bar is made
 * translucent at creation.
 */
package com.drabelix.sesame.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.drabelix.sesame.util.CollectionUtil
import com.drabelix.sesame.util.UIManager
import com.drabelix.sesame.widget.ViewController

open class BaseActivitys : AppCompatActivity(), ViewController {
    /**
     * Content views that showContentView and hideContentView switch together; null entries in the
     * array are skipped.
     */
    private var mSubContentView: Array<View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Runs after super.onCreate; passing the same flag as both value and mask turns
            // translucent status on without changing other window flags.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
    override fun showErrorView(msg: String): View {
        return  UIManager.getInstance().showErrorView(this, msg)
    }

    override fun showLoadView() {
        UIManager.getInstance().showLoadView(this);
    }

    override fun showContentView() {
        // The safe call passes a null list when the array itself is null; the !! reads below
        // assume this check has excluded that case.
        if (!CollectionUtil.isEmpty(mSubContentView?.asList())) {
            var length: Int = mSubContentView!!.size;
            for (i in 0 until length) {
                var view: View? = mSubContentView!!.get(i);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    override fun hideContentView() {
        if (!CollectionUtil.isEmpty(mSubContentView?.asList())) {
            var length: Int = mSubContentView!!.size;
            for (i in 0 until length) {
                var view: View? = mSubContentView!!.get(i);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    override fun hideLoadView() {
        UIManager.getInstance().hideLoadView(this);
    }

    override fun hideErrorView() {
        UIManager.getInstance().hideErrorView(this);
    }

    override fun showEmptyView(msg: String): View {
        return UIManager.getInstance().showEmptyView(this, msg);
    }

    override fun hideEmptyView() {
        UIManager.getInstance().hideEmptyView(this);
    }

    fun showErrorView(context: Context, msg: String) {

    }


}
