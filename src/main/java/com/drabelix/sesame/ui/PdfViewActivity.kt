/*
 * Displays a local PDF file under a caller-supplied title. startActivity packs the title and path
 * into the intent under the keys "title" and "path". initView reads those same keys back, so the
 * strings must stay identical in both places.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.github.barteksc.pdfviewer.PDFView

import java.io.File

class PdfViewActivity : BaseActivity() {

    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var pdfView: PDFView? = null
    var mTitle: String = ""
    var mPath: String= ""

    companion object{
        /**
         * The path is a filesystem path that initView opens as a File.
         */
        fun startActivity(activity: Activity, title: String, path: String){
            val intent = Intent(activity, PdfViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("path", path)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_layout)

        initView()
    }

    private fun initView() {
        mTitle = intent.getStringExtra("title")
        mPath = intent.getStringExtra("path")

        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = mTitle
        pdfView = findViewById(R.id.pdfView)
        // The path is treated as a local file, not as a URL or content URI.
        val file = File(mPath)

        // load() starts rendering every page of the file using the viewer's default settings.
        pdfView!!.fromFile(file)
                .load()

        // Back simply finishes, returning to the launching screen.
        tvBack!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
    }
}
