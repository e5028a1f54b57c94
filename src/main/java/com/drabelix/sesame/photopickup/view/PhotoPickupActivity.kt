/*
 * Loads every picture path from MediaStore, newest first, into a checkable list. With max above 1
 * it uses multiple choice and needs the confirm button; otherwise the first tap finishes it.
 * finishWith is the only exit that sets a result.
 */
package com.drabelix.sesame.photopickup.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.photopickup.bean.ImagePro

/**
 * Lists the device's pictures. Started by startForResult, a tap returns that picture's path in
 * "image"; started by PhotoPresenter (EXTRA_MAX), taps pick up to that many and 完成 returns them.
 * Either way getSelectedImgPros reads the result.
 */
class PhotoPickupActivity : BaseActivity() {
    private val paths = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_layout)
        // Absent from startForResult's intent, so that caller gets the default 1 and single
        // choice.
        val max = intent.getIntExtra(EXTRA_MAX, 1)
        findViewById<TextView>(R.id.tv_title).text = "选择图片"
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            // Column 0 is DATA, the picture's file path.
            while (it.moveToNext()) paths.add(it.getString(0))
        }
        val list = findViewById<ListView>(R.id.lv_pick)
        list.choiceMode = if (max > 1) ListView.CHOICE_MODE_MULTIPLE else ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, paths)
        val confirm = findViewById<TextView>(R.id.tv_confirm)
        confirm.visibility = if (max > 1) View.VISIBLE else View.GONE
        list.setOnItemClickListener { _, _, position, _ ->
            if (max <= 1) {
                finishWith(listOf(paths[position]))
            } else if (list.checkedItemCount > max) {
                list.setItemChecked(position, false)
            }
        }
        confirm.setOnClickListener {
            val checked = list.checkedItemPositions
            // checkedItemPositions is read per index, so the picks keep the list's order, newest
            // first.
            finishWith(paths.filterIndexed { i, _ -> checked[i] })
        }
    }

    private fun finishWith(picked: List<String>) {
        // With nothing picked, the screen stays open and no result is set.
        if (picked.isEmpty()) return
        // Both extras are set so either caller can read its own: "image" holds the first path, and
        // EXTRA_PICKED holds the whole list.
        setResult(Activity.RESULT_OK, Intent().putExtra("image", picked[0]).putStringArrayListExtra(EXTRA_PICKED, ArrayList(picked)))
        finish()
    }

    companion object {
        const val REQUEST_CODE = 43009
        const val EXTRA_MAX = "max"
        private const val EXTRA_PICKED = "picked"

        fun startForResult(activity: Activity) {
            activity.startActivityForResult(Intent(activity, PhotoPickupActivity::class.java), REQUEST_CODE)
        }

        fun getSelectedImgPros(data: Intent?): List<ImagePro>? =
            data?.getStringArrayListExtra(EXTRA_PICKED)?.map { ImagePro(it) }
    }
}
