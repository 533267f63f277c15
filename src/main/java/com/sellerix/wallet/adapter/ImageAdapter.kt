/*
 * Shows an array of image strings in a RecyclerView, one ImageView per entry, each loaded through
 * ImageUtil.loadImageOrPlaceholder.
 */
package com.sellerix.wallet.adapter

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sellerix.wallet.R
import com.sellerix.wallet.util.ImageUtil
import com.sellerix.wallet.util.LogUtils

class ImageAdapter(activity: FragmentActivity?) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {
    private val logger: LogUtils = LogUtils.getInstance()
    /**
     * lateinit: setImages must run before the RecyclerView calls getItemCount, or reading list
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var list: Array<String>
    private val context: Context?

    init {
        context = activity
    }

    /**
     * Keeps the caller's array by reference and triggers no refresh of the RecyclerView.
     */
    fun setImages(list: Array<String>) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dapp_pic_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        ImageUtil.loadImageOrPlaceholder(holder.imageView, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById<View>(R.id.bgH) as ImageView
    }
}
