/*
 * Supplies pages to a ConvenientBanner: createView builds one center-cropped ImageView per holder,
 * and UpdateUI then loads each position's string into that view with Glide.
 */
package com.drabelix.sesame.widget

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide

class ImageViewHolder : Holder<String> {
    private var imageView: ImageView? = null
    override fun createView(context: Context): View {
        imageView = ImageView(context)
        imageView!!.setScaleType(ImageView.ScaleType.CENTER_CROP)
        return imageView!!
    }
    override fun UpdateUI(context: Context, position: Int, data: String?) {
        Glide.with(context).load(data).into(imageView!!)
    }
}
