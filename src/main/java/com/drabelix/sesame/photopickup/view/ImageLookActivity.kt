/*
 * Reads mode, start position and path list from the intent built by intent(), shows them in a
 * ViewPager, and rebuilds the pager adapter whenever the list changes. In edit mode the delete
 * button removes the current page, and back returns the remaining paths as the result.
 */
package com.drabelix.sesame.photopickup.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.params.ComParams

/**
 * Pages through pictures from a position. MODE_LOOK shows the server's pictures (relative paths,
 * under ComParams.URL_BASE); MODE_EDIT shows picked local files, can drop the one shown, and
 * returns the list left in EXTRA_IMAGES.
 */
class ImageLookActivity : BaseActivity() {
    /**
     * The working list; in edit mode deletions change it, and it is what goes back.
     */
    private var images = arrayListOf<String>()
    private var mode = MODE_LOOK
    private var pager: ViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imagelook_layout)
        mode = intent.getIntExtra(EXTRA_MODE, MODE_LOOK)
        images = intent.getStringArrayListExtra(EXTRA_IMAGES) ?: arrayListOf()
        pager = findViewById(R.id.viewPager)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { onBackPressed() }
        val delete = findViewById<TextView>(R.id.tv_delete)
        // Delete is shown only in edit mode, so look mode never changes images.
        delete.visibility = if (mode == MODE_EDIT) View.VISIBLE else View.GONE
        delete.setOnClickListener {
            if (images.isNotEmpty()) {
                // Removes the page shown, then redraws at the same index, so the next picture
                // moves into view; deleting the last one shows the new last.
                images.removeAt(pager!!.currentItem)
                showPages(pager!!.currentItem)
            }
        }
        showPages(intent.getIntExtra(EXTRA_POSITION, 0))
    }

    private fun showPages(position: Int) {
        // A fresh adapter is set each time instead of notifying the old one, so every page is
        // built again from the current list.
        pager!!.adapter = object : PagerAdapter() {
            override fun getCount() = images.size
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, index: Int): Any {
                val image = ImageView(container.context)
                // Look-mode paths are relative and get the server base; edit-mode paths are local
                // files loaded as they are.
                Glide.with(container.context).load(if (mode == MODE_LOOK) ComParams.URL_BASE + images[index] else images[index]).into(image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, index: Int, item: Any) = container.removeView(item as View)
        }
        // Clamps the start to the last page; for example, position 5 with 3 images opens page 2.
        pager!!.currentItem = Math.min(position, images.size - 1)
    }

    override fun onBackPressed() {
        if (mode == MODE_EDIT) {
            // Only edit mode sets a result, so EXTRA_IMAGES comes back only from that mode.
            setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(EXTRA_IMAGES, images))
        }
        super.onBackPressed()
    }

    companion object {
        const val MODE_LOOK = 0
        const val MODE_EDIT = 1
        const val REQUEST_CODE = 289
        const val EXTRA_IMAGES = "images"
        private const val EXTRA_MODE = "mode"
        private const val EXTRA_POSITION = "position"

        /**
         * A null list becomes an empty one; the copy into ArrayList is needed because the extra
         * takes an ArrayList.
         */
        fun intent(context: Context, mode: Int, position: Int, images: List<String>?): Intent =
            Intent(context, ImageLookActivity::class.java).putExtra(EXTRA_MODE, mode).putExtra(EXTRA_POSITION, position)
                .putStringArrayListExtra(EXTRA_IMAGES, ArrayList(images ?: listOf()))

        /**
         * Starts the viewer without asking for a result.
         */
        fun startImageLookActivity(context: Context, mode: Int, position: Int, images: List<String>?) {
            context.startActivity(intent(context, mode, position, images))
        }
    }
}
