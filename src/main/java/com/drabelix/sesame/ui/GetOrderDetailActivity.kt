/*
 * Shows an answer screen with a back link, collect and share icons in the title bar, and an answer
 * button; it takes no data from its intent. Both the back link and the answer button close the
 * activity.
 */
package com.drabelix.sesame.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity

class GetOrderDetailActivity : BaseActivity() {
    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var ivCollect: ImageView? = null
    var ivShare: ImageView? = null
    var tvAnswer: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getorderdetail_layout)
        initView()
    }

    private fun initView() {
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "\u003c \u8fd4\u56de"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "答题"
        // Collect and share use the title bar's two right-hand image slots, which are made visible
        // below.
        ivCollect = findViewById(R.id.iv_right)
        ivShare = findViewById(R.id.iv_right2)
        tvAnswer = findViewById(R.id.tv_answer)

        ivShare!!.visibility = View.VISIBLE
        ivCollect!!.visibility = View.VISIBLE

        ivShare!!.setImageResource(R.drawable.ic_share)
        // The collect icon always starts in its uncollected image.
        ivCollect!!.setImageResource(R.drawable.ic_uncollect)

        tvBack!!.setOnClickListener {
            finish()
        }

        ivCollect!!.setOnClickListener {
        }

        ivShare!!.setOnClickListener {
        }

        // Answering finishes the screen the same way back does, returning to the caller.
        tvAnswer!!.setOnClickListener {
            finish()
        }
    }


    companion object {
        /**
         * No extras are put on the intent, so every launch opens the same screen.
         */
        fun startActivity(activity: Context) {
            val intent = Intent(activity, GetOrderDetailActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
