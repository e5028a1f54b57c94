/*
 * onCreate runs the MediaStore query once, on the main thread, and keeps the paths in a local
 * list. The adapter and the click listener both read that list, so a tapped position indexes the
 * same path that the row shows.
 */
package com.drabelix.sesame.videopickup

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity

/** Lists the device's videos; a tap returns result 1001 with that file's path in "path". */
class SelectVideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_layout)
        findViewById<TextView>(R.id.tv_title).text = "选择视频"
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        val paths = mutableListOf<String>()
        contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media.DATA),
            null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")?.use {
            // Column 0 is the only projected column, DATA, which holds the file path.
            while (it.moveToNext()) paths.add(it.getString(0))
        }
        val list = findViewById<ListView>(R.id.lv_pick)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, paths)
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(1001, Intent().putExtra("path", paths[position]))
            finish()
        }
    }
}
