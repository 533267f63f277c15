/*
 * Feeds a list of dapp advertisement entries into a RecyclerView, each row showing a cover image,
 * a circular icon, a description and a name. setAds supplies the data and setCallback an optional
 * click handler. setAds must run before the adapter is attached, because getItemCount throws while
 * the list is null. Rows are inflated with the context of the activity passed to the constructor.
 */
package com.sellerix.wallet.adapter

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.entity.Dapp
import com.sellerix.wallet.util.ImageUtil
import com.sellerix.wallet.util.LogUtils
import de.hdodenhof.circleimageview.CircleImageView

class DappAdAdapter(activity: FragmentActivity?) : RecyclerView.Adapter<DappAdAdapter.DappAdViewHolder>() {
    private val logger: LogUtils = LogUtils.getInstance()
    private var ads : List<Dapp.DataBean.DappAdBean>? = null
    private val context: Context? = activity
    private var callback: OnAdClickListener? = null

    fun setCallback(callback: OnAdClickListener) {
        this.callback = callback
    }

    fun setAds(list : List<Dapp.DataBean.DappAdBean>) {
        this.ads = list
    }

    override fun getItemCount(): Int {
        // An unset list throws TypeCastException instead of reporting zero items.
        return ads?.size ?: throw TypeCastException("null cannot be cast to non-null type kotlin.Int")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DappAdAdapter.DappAdViewHolder {
        return DappAdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dappwebview_layout, parent, false))
    }

    override fun onBindViewHolder(holder: DappAdAdapter.DappAdViewHolder, position: Int) {
        ImageUtil.loadImageOrPlaceholder(holder.coverView, ads!![position].cover)
        ImageUtil.loadImageOrPlaceholder(holder.iconView, ads!![position].icon)
        holder.tagView.text = ads!![position].description
        holder.nameView.text = ads!![position].name
        // The lambda captures position as it was at bind time, so if rows shift without a rebind
        // the callback receives that earlier index, along with the tapped row view.
        holder.itemView.setOnClickListener({
            if (callback != null) {
                callback?.onItemClick(position, holder.itemView)
            }
        })
    }

    class DappAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById<View>(R.id.name) as TextView
        val tagView: TextView = view.findViewById<View>(R.id.tag) as TextView
        val coverView: ImageView = view.findViewById<View>(R.id.bgH) as ImageView
        val iconView: CircleImageView = view.findViewById<View>(R.id.photo) as CircleImageView
    }

    interface OnAdClickListener {
        fun onItemClick(position: Int, view: View)
    }
}
